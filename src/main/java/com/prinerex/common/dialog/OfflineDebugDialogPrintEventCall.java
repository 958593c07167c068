/*
 * AspectJ closure whose run passes its saved File and JoinPoint to the static
 * OfflineDebugDialog.printlnEvent_aroundBody4.
 */
package com.prinerex.common.dialog;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of OfflineDebugDialog's printlnEvent.
 */
public class OfflineDebugDialogPrintEventCall extends AroundClosure {
    public OfflineDebugDialogPrintEventCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // No dialog instance is stored; slot 0 must be the File and slot 1 the JoinPoint.
        Object[] state = this.state;
        OfflineDebugDialog.printlnEvent_aroundBody4((File) state[0], (JoinPoint) state[1]);
        return null;
    }
}
