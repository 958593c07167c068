/*
 * Around closure for PracticeMainPresenter's requestMyFontBookList; run unpacks state as presenter
 * then join point and calls the aroundBody4 body, ignoring its argument and returning null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PracticeMainMyFontBookListClosure extends AroundClosure {
    public PracticeMainMyFontBookListClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        PracticeMainPresenter.requestMyFontBookList_aroundBody4((PracticeMainPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
