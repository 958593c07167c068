/*
 * Runs CustomerServiceDialog.savePicBody when ThreadAspect executes it, unpacking the dialog, file
 * path and join point from state in the order savePic stored them.
 */
package com.prinerex.openvideo.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SavePicClosure extends AroundClosure{
    public SavePicClosure(Object[] state) {
        super(state);
    }

    /**
     * args is ignored, and null is returned because savePicBody returns nothing.
     */
    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        CustomerServiceDialog.savePicBody((com.prinerex.openvideo.dialog.CustomerServiceDialog) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
