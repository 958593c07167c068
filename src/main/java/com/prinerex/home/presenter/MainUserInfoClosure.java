/*
 * AroundClosure whose run calls MainPresenter.requestUserInfo_aroundBody2 with the stored
 * presenter, three booleans unboxed from state[1] to state[3] in order, and the JoinPoint in
 * state[4], returning null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MainUserInfoClosure extends AroundClosure {
    public MainUserInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPresenter.requestUserInfo_aroundBody2((MainPresenter) state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
