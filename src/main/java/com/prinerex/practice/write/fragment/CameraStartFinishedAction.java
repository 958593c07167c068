package com.prinerex.practice.write.fragment;

import com.prinerex.common.http.model.resp.ModelFontBookStartPractice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#onInitStartFinished.
 */
public class CameraStartFinishedAction extends AroundClosure {
    /**
     * state holds the fragment at index 0, then a value converted with Conversions.booleanValue, a String, a
     * ModelFontBookStartPractice, and the JoinPoint.
     */
    public CameraStartFinishedAction(Object[] state) {
        super(state);
    }

    /**
     * args is unused and run always returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.onInitStartFinished_aroundBody2((FontBookCameraPracticeDetailFragment) state[0],
                Conversions.booleanValue(state[1]), (String) state[2], (ModelFontBookStartPractice) state[3],
                (JoinPoint) state[4]);
        return null;
    }
}
