/*
 * AspectJ around closure that replays OpenClassConnectServerActivity.savePic_aroundBody2 using the
 * activity, String and JoinPoint held in its state array.
 */
package com.prinerex.openclass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectServerSavePicAdvice extends AroundClosure {
    public ConnectServerSavePicAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        // The run argument is ignored. The casts need the activity at slot 0, a String at 1 and a
        // JoinPoint at 2, or they throw ClassCastException.
        OpenClassConnectServerActivity.savePic_aroundBody2((OpenClassConnectServerActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
