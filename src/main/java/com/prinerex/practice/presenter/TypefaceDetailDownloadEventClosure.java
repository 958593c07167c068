/*
 * Lets AspectJ around advice proceed into upLoadDownloadEvent: run casts state to presenter, a
 * String and the join point, in that order, calls the aroundBody2 body and returns null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TypefaceDetailDownloadEventClosure extends AroundClosure {
    public TypefaceDetailDownloadEventClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        TypefaceDetailPresenter.upLoadDownloadEvent_aroundBody2((TypefaceDetailPresenter) state[0], (String) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
