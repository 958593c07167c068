/*
 * AspectJ closure whose run calls OfflineDebugDialog.requestDisableHttpProxy_aroundBody2 on the
 * state saved at construction.
 */
package com.prinerex.common.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of OfflineDebugDialog's requestDisableHttpProxy.
 */
public class OfflineDebugDialogDisableProxyCall extends AroundClosure {
    public OfflineDebugDialogDisableProxyCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the constructor's array, not the args parameter: slot 0 is the dialog, slot 1 the
        // JoinPoint.
        Object[] state = this.state;
        OfflineDebugDialog.requestDisableHttpProxy_aroundBody2((OfflineDebugDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
