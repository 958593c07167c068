/*
 * Runs CustomerServiceDialog.saveQrBody when ThreadAspect executes it, taking the dialog and join
 * point from state in the order saveQr stored them.
 */
package com.prinerex.openvideo.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SaveQrClosure extends AroundClosure{
    public SaveQrClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        CustomerServiceDialog.saveQrBody((com.prinerex.openvideo.dialog.CustomerServiceDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
