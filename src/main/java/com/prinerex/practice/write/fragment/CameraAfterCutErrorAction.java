/*
 * Lets around advice resume afterCutError by reading the captured array by position and passing
 * the fragment, a String and the JoinPoint to the static body.
 */
package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#afterCutError.
 */
public class CameraAfterCutErrorAction extends AroundClosure {
    public CameraAfterCutErrorAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Index order must match the array built by the caller: fragment at 0, String at 1,
        // JoinPoint at 2, or the casts throw ClassCastException.
        FontBookCameraPracticeDetailFragment.afterCutError_aroundBody18((FontBookCameraPracticeDetailFragment) state[0],
                (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
