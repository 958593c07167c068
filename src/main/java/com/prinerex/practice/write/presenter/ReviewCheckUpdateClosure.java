/*
 * Bridges ThreadAspect to the review detail presenter: run casts state slots 0–3 to presenter,
 * book id, book type and JoinPoint, calls runCheckUpdate, ignores args and returns null.
 */
package com.prinerex.practice.write.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReviewCheckUpdateClosure extends AroundClosure {
    public ReviewCheckUpdateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookWritePracticeReviewDetailFragmentPresenter.runCheckUpdate((FontBookWritePracticeReviewDetailFragmentPresenter) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
