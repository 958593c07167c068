/*
 * Closure that, when its aspect proceeds, takes the fragment and join point out of its state array
 * and calls refreshImagesBody. It returns null because the wrapped method is void.
 */
package com.prinerex.moment.edit.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RefreshImagesAdvice extends AroundClosure {

    public RefreshImagesAdvice(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indexes must match the array {this, joinPoint} built in refreshImages.
        MomentEditFragment momentEditFragment = (MomentEditFragment) state[0];
        JoinPoint thisJoinPoint = (JoinPoint) state[1];
        MomentEditFragment.refreshImagesBody(momentEditFragment, thisJoinPoint);
        return null;
    }
}
