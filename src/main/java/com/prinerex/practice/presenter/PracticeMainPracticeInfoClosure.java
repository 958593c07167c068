/*
 * Around closure for PracticeMainPresenter's requestPracticeInfo; run unpacks state as presenter
 * then join point and calls the aroundBody2 body, ignoring its argument and returning null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PracticeMainPracticeInfoClosure extends AroundClosure {
    public PracticeMainPracticeInfoClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        PracticeMainPresenter.requestPracticeInfo_aroundBody2((PracticeMainPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
