/*
 * Declares the diamond recharge calls: listing purchasable products, reading recharge history,
 * creating a wxpay order and verifying it. All four methods carry RequestStyle("javaHost") and
 * .json paths under /founder/xzxs, unlike the mobile.php calls in the other interfaces.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.resp.ModelDiamondRechargeOrder;
import com.prinerex.common.http.model.resp.ModelRechargeGoods;
import com.prinerex.common.http.model.resp.ModelRechargeHistory;
import com.garletix.qsbase.common.aspect.FormBody;
import com.garletix.qsbase.common.aspect.FormParam;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.RequestStyle;

/**
 * An order is created from a productId, but checkDiamondOrder is keyed by an orderNumber form
 * field instead.
 */
public interface MyAccountHttp {
    /**
     * 获取充值商品列表数据
     */
    @RequestStyle("javaHost")
    @GET("/founder/xzxs/pay/product/list.json")
    ModelRechargeGoods requestRechargeGoodsListData();

    /**
     * History is the only call here that takes a whole BaseModelReq body, so any extra fields
     * travel inside that object rather than as named parameters.
     */
    @RequestStyle("javaHost")
    @POST("/founder/xzxs/order/android/diamond/history.json")
    ModelRechargeHistory requestRechargeHistoryData(@FormBody BaseModelReq reqModel);

    //生成充值订单
    @RequestStyle("javaHost")
    @POST("/founder/xzxs/order/android/wxpay/createDiamondOrder.json")
    ModelDiamondRechargeOrder generateDiamondRechargeOrder(@FormParam("productId") String productId);

    //发起微信充值订单校验,查询微信充值订单是否已经更新入库
    @RequestStyle("javaHost")
    @POST("/founder/xzxs/pay/android/wxpay/verifyDiamondReceipt.json")
    BaseModel checkDiamondOrder(@FormParam("orderNumber") String orderNumber);

}
