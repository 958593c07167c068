/*
 * Around-closure that calls FontUploadActivity.doZipBefore_aroundBody0 with the activity in
 * state[0] and the JoinPoint in state[1]. args are ignored and null is returned.
 */
package com.prinerex.function.writing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FontUploadDoZipBeforeInvoker extends AroundClosure {
    public FontUploadDoZipBeforeInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontUploadActivity.doZipBefore_aroundBody0((FontUploadActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
