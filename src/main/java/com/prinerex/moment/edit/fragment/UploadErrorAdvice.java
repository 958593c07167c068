/*
 * Closure run by ThreadAspect's main executor. It takes the fragment, the error text and the join
 * point from its state and calls onUploadErrorBody, returning null.
 */
package com.prinerex.moment.edit.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadErrorAdvice extends AroundClosure {

    public UploadErrorAdvice(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The order fragment, errorInfo, joinPoint must match the array built in onUploadError.
        MomentEditFragment momentEditFragment = (MomentEditFragment) state[0];
        String errorInfo = (String) state[1];
        JoinPoint thisJoinPoint = (JoinPoint) state[2];
        MomentEditFragment.onUploadErrorBody(momentEditFragment, errorInfo, thisJoinPoint);
        return null;
    }
}
