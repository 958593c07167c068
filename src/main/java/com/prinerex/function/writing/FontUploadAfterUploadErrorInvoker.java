/*
 * Around-closure that calls FontUploadActivity.afterUploadError_aroundBody2 with the activity,
 * String and JoinPoint held in state slots 0 to 2. It ignores args and returns null.
 */
package com.prinerex.function.writing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FontUploadAfterUploadErrorInvoker extends AroundClosure {
    public FontUploadAfterUploadErrorInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontUploadActivity.afterUploadError_aroundBody2((FontUploadActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
