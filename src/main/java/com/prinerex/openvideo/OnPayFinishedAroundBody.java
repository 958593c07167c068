/*
 * Lets AspectJ advice proceed into onPayFinished of OpenVideoDetailWebViewActivity through its
 * static onPayFinished_aroundBody14, fed from the state array.
 */
package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original onPayFinished body.
 */
public class OnPayFinishedAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public OnPayFinishedAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Needs four slots: 0 the activity, 1 and 2 both Strings, 3 the JoinPoint; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        OpenVideoDetailWebViewActivity.onPayFinished_aroundBody14((OpenVideoDetailWebViewActivity) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
