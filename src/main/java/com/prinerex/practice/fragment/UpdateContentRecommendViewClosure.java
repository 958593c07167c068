/*
 * Saves the fragment, a raw List and the JoinPoint in its state array; run replays the wrapped
 * updateView body with those values in that order, ignores its own args and returns null.
 */
package com.prinerex.practice.fragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of PracticeContentRecommendFragment.updateView. */
public class UpdateContentRecommendViewClosure extends AroundClosure {
    public UpdateContentRecommendViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PracticeContentRecommendFragment.updateView_aroundBody0((PracticeContentRecommendFragment) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
