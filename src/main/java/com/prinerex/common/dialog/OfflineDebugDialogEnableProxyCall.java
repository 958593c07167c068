package com.prinerex.common.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure that runs the woven body of OfflineDebugDialog's requestEnableHttpProxy.
 */
public class OfflineDebugDialogEnableProxyCall extends AroundClosure {
    public OfflineDebugDialogEnableProxyCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slots are positional: [0] String, [1] boxed int unboxed by Conversions, [2]
        // JoinPoint. No dialog instance is passed.
        Object[] state = this.state;
        OfflineDebugDialog.requestEnableHttpProxy_aroundBody0((String) state[0],
                Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
