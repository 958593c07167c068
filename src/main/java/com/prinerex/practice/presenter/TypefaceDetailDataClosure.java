/*
 * Lets AspectJ around advice proceed into requestTypefaceDetailData: run casts state to presenter,
 * a String and the join point, calls the body, and returns null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TypefaceDetailDataClosure extends AroundClosure {
    public TypefaceDetailDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        TypefaceDetailPresenter.requestTypefaceDetailData_aroundBody0((TypefaceDetailPresenter) state[0],
                (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
