package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original askPayResult body of the web view activity.
 */
public class WebViewAskPayResultAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public WebViewAskPayResultAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // This calls the web view activity's askPayResult body, not the one in
        // OpenVideoDetailActivity. The result is always null.
        Object[] state = this.state;
        OpenVideoDetailWebViewActivity.askPayResult_aroundBody16((OpenVideoDetailWebViewActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
