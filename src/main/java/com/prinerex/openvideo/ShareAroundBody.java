/*
 * Lets AspectJ advice proceed into share of OpenVideoDetailWebViewActivity through its static
 * share_aroundBody8, fed from the state array.
 */
package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original share body.
 */
public class ShareAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public ShareAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Needs six slots: 0 the activity, 1 to 4 Strings passed in slot order, and 5 the
        // JoinPoint.
        OpenVideoDetailWebViewActivity.share_aroundBody8((OpenVideoDetailWebViewActivity) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
