// Stands in for the qsbase framework: the application's hooks around every HTTP request.
package com.garletix.qsbase.common.http;

public interface QsHttpCallback {
    void initHttpAdapter(HttpBuilder httpBuilder) throws Exception;

    void onHttpResponse(HttpResponse httpResponse) throws Exception;

    void onResult(HttpBuilder httpBuilder, Object result) throws Exception;
}
