package com.prinerex.practice.write.fragment;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#afterCutNotAll.
 */
public class CameraAfterCutNotAllAction extends AroundClosure {
    /**
     * state holds the fragment at index 0, then a String[], a value converted with Conversions.intValue,
     * a HashMap, and the JoinPoint.
     */
    public CameraAfterCutNotAllAction(Object[] state) {
        super(state);
    }

    /**
     * args is unused and run always returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.afterCutNotAll_aroundBody12((FontBookCameraPracticeDetailFragment) state[0],
                (String[]) state[1], Conversions.intValue(state[2]), (HashMap) state[3],
                (JoinPoint) state[4]);
        return null;
    }
}
