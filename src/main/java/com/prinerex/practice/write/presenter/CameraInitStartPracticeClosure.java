/*
 * Bridges ThreadAspect to the camera presenter: run casts state slots 0–3 back to presenter, book
 * id, book type and JoinPoint, calls runInitStartPractice, ignores args and returns null.
 */
package com.prinerex.practice.write.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraInitStartPracticeClosure extends AroundClosure {
    public CameraInitStartPracticeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragmentPresenter.runInitStartPractice((FontBookCameraPracticeDetailFragmentPresenter) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
