/*
 * Declares a single GET call with no parameters that returns a ModelAliyunToken.
 */
package com.prinerex.common.http;

import com.prinerex.common.http.model.resp.ModelAliyunToken;
import com.garletix.qsbase.common.aspect.GET;

public interface AliyunHttp {
    //获取OSS临时凭证
    @GET("/mobile.php/Oss/sts_token")
    ModelAliyunToken requestAliyunTokenSecret();
}
