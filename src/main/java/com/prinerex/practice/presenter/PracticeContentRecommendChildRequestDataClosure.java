package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for requestRecommendData. state holds: presenter, a String, a value passed
 * through Conversions.booleanValue, join point.
 */
public class PracticeContentRecommendChildRequestDataClosure extends AroundClosure {
    public PracticeContentRecommendChildRequestDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        PracticeContentRecommendChildPresenter.requestRecommendData_aroundBody0((PracticeContentRecommendChildPresenter) state[0],
                (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        // The body returns nothing, so run always yields null.
        return null;
    }
}
