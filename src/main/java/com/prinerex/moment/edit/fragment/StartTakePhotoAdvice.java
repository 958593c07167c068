/*
 * Closure that PermissionAspect proceeds with. It takes the fragment and join point from its state
 * and calls startTakePhotoBody, returning null because the wrapped method is void.
 */
package com.prinerex.moment.edit.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartTakePhotoAdvice extends AroundClosure {

    public StartTakePhotoAdvice(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indexes must match the array {this, joinPoint} built in startTakePhoto.
        MomentEditFragment momentEditFragment = (MomentEditFragment) state[0];
        JoinPoint thisJoinPoint = (JoinPoint) state[1];
        MomentEditFragment.startTakePhotoBody(momentEditFragment, thisJoinPoint);
        return null;
    }
}
