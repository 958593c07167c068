/*
 * Builds the mobile.php endpoint URL from the API host once, when the class loads.
 */
package com.prinerex;

import com.prinerex.common.utils.UrlConfig;

/**
 * desc : 接口地址管理
 */
public class ApiUrls {
    public static final String  MOBILE_PHP_URL = UrlConfig.getApiHost() + "/mobile.php";
}
