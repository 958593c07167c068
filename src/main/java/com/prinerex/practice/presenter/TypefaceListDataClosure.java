/*
 * Around closure for requestTypefaceList; state holds only the presenter and join point, and run
 * calls the body with them, ignoring its argument and returning null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TypefaceListDataClosure extends AroundClosure {
    public TypefaceListDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        TypefaceListPresenter.requestTypefaceList_aroundBody0((TypefaceListPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
