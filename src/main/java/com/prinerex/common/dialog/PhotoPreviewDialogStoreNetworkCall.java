/*
 * AspectJ closure whose run calls PhotoPreviewDialog.storeNetworkFile_aroundBody2 with the state
 * saved at construction.
 */
package com.prinerex.common.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of PhotoPreviewDialog's storeNetworkFile.
 */
public class PhotoPreviewDialogStoreNetworkCall extends AroundClosure {
    public PhotoPreviewDialogStoreNetworkCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Expects the dialog in slot 0, a String in slot 1 and the JoinPoint in slot 2; a wrong
        // type there throws ClassCastException.
        Object[] state = this.state;
        PhotoPreviewDialog.storeNetworkFile_aroundBody2((PhotoPreviewDialog) state[0], (String) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
