/*
 * Lets AspectJ advice proceed into askPayResult by calling the static askPayResult_aroundBody4 of
 * OpenVideoDetailActivity with arguments taken from its state array.
 */
package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original askPayResult body.
 */
public class AskPayResultAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public AskPayResultAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots are positional: 0 the activity, 1 a String, 2 the JoinPoint; a wrong type throws
        // ClassCastException.
        OpenVideoDetailActivity.askPayResult_aroundBody4((OpenVideoDetailActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
