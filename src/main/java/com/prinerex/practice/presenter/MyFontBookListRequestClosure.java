package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for requestMyFontBookList. The Conversions.booleanValue argument comes first here, before the
 * String, unlike the sibling closures.
 */
public class MyFontBookListRequestClosure extends AroundClosure {
    public MyFontBookListRequestClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        // The argument order must match the state array exactly.
        MyFontBookListPresenter.requestMyFontBookList_aroundBody0((MyFontBookListPresenter) state[0],
                Conversions.booleanValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
