/*
 * AroundClosure whose run casts state[0] to HomePresenter and state[1] to JoinPoint, calls
 * executeOldLogic_aroundBody4 and returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeOldLogicClosure extends AroundClosure {
    public HomeOldLogicClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.executeOldLogic_aroundBody4((HomePresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
