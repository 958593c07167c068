/*
 * Closure run by ThreadAspect's main executor. It takes the fragment, the new moment id and the
 * join point from its state and calls onUploadSuccessBody, returning null.
 */
package com.prinerex.moment.edit.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadSuccessAdvice extends AroundClosure {

    public UploadSuccessAdvice(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The order fragment, id, joinPoint must match the array built in onUploadSuccess.
        MomentEditFragment momentEditFragment = (MomentEditFragment) state[0];
        String id = (String) state[1];
        JoinPoint thisJoinPoint = (JoinPoint) state[2];
        MomentEditFragment.onUploadSuccessBody(momentEditFragment, id, thisJoinPoint);
        return null;
    }
}
