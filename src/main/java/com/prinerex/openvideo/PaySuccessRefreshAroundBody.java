/*
 * Lets AspectJ advice proceed into paySuccessRefresh of OpenVideoDetailActivity through its static
 * paySuccessRefresh_aroundBody6, fed from the state array.
 */
package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original paySuccessRefresh body.
 */
public class PaySuccessRefreshAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public PaySuccessRefreshAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only two slots: 0 the activity and 1 the JoinPoint, since the body takes no further
        // parameters.
        OpenVideoDetailActivity.paySuccessRefresh_aroundBody6((OpenVideoDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
