package com.prinerex.openvideo;

import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original jumpToPayH5 body of the web view activity.
 */
public class WebViewJumpToPayH5AroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public WebViewJumpToPayH5AroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The pay order shape matches JumpToPayH5AroundBody, but the call goes to the web view
        // activity. State is activity, order, join point.
        Object[] state = this.state;
        OpenVideoDetailWebViewActivity.jumpToPayH5_aroundBody12((OpenVideoDetailWebViewActivity) state[0], (ModelOpenClassPayOrder) state[1], (JoinPoint) state[2]);
        return null;
    }
}
