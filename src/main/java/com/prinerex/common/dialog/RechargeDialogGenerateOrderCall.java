/*
 * AspectJ closure whose run calls RechargeDialog.generateOrderAsync_aroundBody0 with the state
 * saved at construction.
 */
package com.prinerex.common.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of RechargeDialog's generateOrderAsync.
 */
public class RechargeDialogGenerateOrderCall extends AroundClosure {
    public RechargeDialogGenerateOrderCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 0 must hold the dialog and slot 1 the JoinPoint; run ignores its own args and
        // always returns null.
        Object[] state = this.state;
        RechargeDialog.generateOrderAsync_aroundBody0((RechargeDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
