/*
 * AspectJ closure whose run calls PhotoPreviewDialog.storeBitmap_aroundBody4 with the state saved
 * at construction.
 */
package com.prinerex.common.dialog;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of PhotoPreviewDialog's storeBitmap.
 */
public class PhotoPreviewDialogStoreBitmapCall extends AroundClosure {
    public PhotoPreviewDialogStoreBitmapCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slots are positional: 0 the dialog, 1 the Bitmap, 2 the JoinPoint; the run argument is
        // ignored and null is returned.
        Object[] state = this.state;
        PhotoPreviewDialog.storeBitmap_aroundBody4((PhotoPreviewDialog) state[0], (Bitmap) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
