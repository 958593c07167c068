/*
 * Lets around advice resume afterDoAboutPic by unpacking the captured array and passing its
 * entries to the static body in order.
 */
package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#afterDoAboutPic.
 */
public class CameraAfterDoAboutPicAction extends AroundClosure {
    public CameraAfterDoAboutPicAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Layout expected: fragment at 0, an int[] at 1, a byte[] at 2, JoinPoint at 3; swapping
        // the two arrays fails at the cast.
        FontBookCameraPracticeDetailFragment.afterDoAboutPic_aroundBody8((FontBookCameraPracticeDetailFragment) state[0],
                (int[]) state[1], (byte[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
