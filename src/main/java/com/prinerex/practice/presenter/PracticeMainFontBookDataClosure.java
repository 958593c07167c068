/*
 * Lets AspectJ around advice proceed into PracticeMainPresenter's requestFontBookData body; state
 * holds only the presenter and join point, and run ignores its argument and returns null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PracticeMainFontBookDataClosure extends AroundClosure {
    public PracticeMainFontBookDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        PracticeMainPresenter.requestFontBookData_aroundBody0((PracticeMainPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
