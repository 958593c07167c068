/*
 * AspectJ closure whose run calls PhotoPreviewDialog.storeSDCardFile_aroundBody0 with the state
 * saved at construction.
 */
package com.prinerex.common.dialog;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of PhotoPreviewDialog's storeSDCardFile.
 */
public class PhotoPreviewDialogStoreFileCall extends AroundClosure {
    public PhotoPreviewDialogStoreFileCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot order must be dialog, File, JoinPoint; the args passed to run are not used and the
        // result is always null.
        Object[] state = this.state;
        PhotoPreviewDialog.storeSDCardFile_aroundBody0((PhotoPreviewDialog) state[0], (File) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
