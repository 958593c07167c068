/*
 * Lets AspectJ advice proceed into requestShare of OpenVideoDetailWebViewActivity through its
 * static requestShare_aroundBody6, fed from the state array.
 */
package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original requestShare body.
 */
public class RequestShareAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public RequestShareAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only two slots: 0 the activity and 1 the JoinPoint, since the body takes no further
        // parameters.
        OpenVideoDetailWebViewActivity.requestShare_aroundBody6((OpenVideoDetailWebViewActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
