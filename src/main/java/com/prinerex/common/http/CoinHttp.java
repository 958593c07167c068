/*
 * Two calls on the /mobile.php/Coin segment path, a parameterless GET and a POST sending coin_num
 * as a form param; both return ModelCoastCoin.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.resp.ModelCoastCoin;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;

public interface CoinHttp {
    //获取用户金币数
    @GET("/mobile.php/Coin/g_coin")
    ModelCoastCoin getUserCoinNumber();

    //消耗金币
    @POST("/mobile.php/Coin/cost")
    ModelCoastCoin coastCoin(@FormParam("coin_num") String coinNum);
}
