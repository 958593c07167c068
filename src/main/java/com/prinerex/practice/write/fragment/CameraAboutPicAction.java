/*
 * Lets AspectJ around advice resume doAboutPic: the array captured at construction is read by
 * position and cast, then the static body runs with the fragment, a byte[] and the JoinPoint.
 */
package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#doAboutPic.
 */
public class CameraAboutPicAction extends AroundClosure {
    public CameraAboutPicAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The args given to run are never read, so only the array passed to the constructor
        // decides what the body receives.
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.doAboutPic_aroundBody6((FontBookCameraPracticeDetailFragment) state[0],
                (byte[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
