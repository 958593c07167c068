/*
 * Lets AspectJ around advice proceed into requestRecommendCategoryData, which takes no arguments
 * of its own: state holds just the presenter and the join point, and run returns null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PracticeContentRecommendCategoryDataClosure extends AroundClosure {
    public PracticeContentRecommendCategoryDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        PracticeContentRecommendPresenter.requestRecommendCategoryData_aroundBody0((PracticeContentRecommendPresenter) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
