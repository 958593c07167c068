package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for requestMoreRecommendFontBook. state holds: presenter, a String, a value
 * passed through Conversions.booleanValue, join point.
 */
public class FontBookListRequestMoreRecommendClosure extends AroundClosure {
    public FontBookListRequestMoreRecommendClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        FontBookListPresenter.requestMoreRecommendFontBook_aroundBody0((FontBookListPresenter) state[0],
                (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        // The body returns nothing, so null is returned.
        return null;
    }
}
