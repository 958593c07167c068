package com.prinerex.web.config;

public class WebViewConfig {
    /**
     * Title of a shared page when the opener passes none.
     */
    public static final String DEFAULT_SHARE_TITLE = "墨韵";
}
