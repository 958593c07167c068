/*
 * Lets around advice resume onInitStartFinished of the review detail fragment by unpacking six
 * captured entries and calling the static body.
 */
package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookWritePracticeReviewDetailFragment#onInitStartFinished.
 */
public class ReviewDetailStartFinishedAction extends AroundClosure {
    public ReviewDetailStartFinishedAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Layout: fragment at 0, a boxed boolean at 1 turned back into a primitive by
        // Conversions.booleanValue, three Strings at 2 to 4, JoinPoint at 5.
        FontBookWritePracticeReviewDetailFragment.onInitStartFinished_aroundBody0((FontBookWritePracticeReviewDetailFragment) state[0],
                Conversions.booleanValue(state[1]), (String) state[2], (String) state[3], (String) state[4],
                (JoinPoint) state[5]);
        return null;
    }
}
