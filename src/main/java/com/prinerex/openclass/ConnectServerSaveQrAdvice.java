/*
 * AspectJ around closure that replays OpenClassConnectServerActivity.saveQr_aroundBody0 using the
 * activity and JoinPoint held in its state array.
 */
package com.prinerex.openclass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectServerSaveQrAdvice extends AroundClosure {
    public ConnectServerSaveQrAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        // The run argument is ignored. The casts need the activity at slot 0 and a JoinPoint at
        // slot 1. The result is null.
        OpenClassConnectServerActivity.saveQr_aroundBody0((OpenClassConnectServerActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
