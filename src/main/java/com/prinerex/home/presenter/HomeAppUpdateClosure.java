/*
 * AroundClosure whose run calls HomePresenter.checkAppUpdate_aroundBody2 with the stored
 * presenter, the boolean unboxed from state[1] and the JoinPoint in state[2], then returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HomeAppUpdateClosure extends AroundClosure {
    public HomeAppUpdateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.checkAppUpdate_aroundBody2((HomePresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
