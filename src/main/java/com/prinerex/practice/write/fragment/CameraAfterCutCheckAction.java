package com.prinerex.practice.write.fragment;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#afterCutCheck.
 */
public class CameraAfterCutCheckAction extends AroundClosure {
    /**
     * state holds the fragment at index 0, then a value converted with Conversions.intValue, a HashMap,
     * and the JoinPoint last.
     */
    public CameraAfterCutCheckAction(Object[] state) {
        super(state);
    }

    /**
     * args is unused and run always returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.afterCutCheck_aroundBody14((FontBookCameraPracticeDetailFragment) state[0],
                Conversions.intValue(state[1]), (HashMap) state[2], (JoinPoint) state[3]);
        return null;
    }
}
