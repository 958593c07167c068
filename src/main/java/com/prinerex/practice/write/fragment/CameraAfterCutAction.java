package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#afterCut.
 */
public class CameraAfterCutAction extends AroundClosure {
    /**
     * state holds the fragment at index 0, then state[1] converted with Conversions.intValue, an int[],
     * and the JoinPoint last.
     */
    public CameraAfterCutAction(Object[] state) {
        super(state);
    }

    /**
     * args is unused and the result is always null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.afterCut_aroundBody10((FontBookCameraPracticeDetailFragment) state[0],
                Conversions.intValue(state[1]), (int[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
