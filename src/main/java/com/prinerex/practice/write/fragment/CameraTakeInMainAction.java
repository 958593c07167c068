package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#doTakeInMain.
 */
public class CameraTakeInMainAction extends AroundClosure {
    /**
     * state holds the fragment at index 0, then state[1] converted with Conversions.booleanValue, and the
     * JoinPoint last.
     */
    public CameraTakeInMainAction(Object[] state) {
        super(state);
    }

    /**
     * args is unused and run always returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.doTakeInMain_aroundBody16((FontBookCameraPracticeDetailFragment) state[0],
                Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
