/*
 * Lets AspectJ advice proceed into savePic of OpenVideoDetailWebViewActivity through its static
 * savePic_aroundBody4, fed from the state array.
 */
package com.prinerex.openvideo;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original savePic body.
 */
public class SavePicAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public SavePicAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots are positional: 0 the activity, 1 a String, 2 the JoinPoint; a wrong type throws
        // ClassCastException.
        OpenVideoDetailWebViewActivity.savePic_aroundBody4((OpenVideoDetailWebViewActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
