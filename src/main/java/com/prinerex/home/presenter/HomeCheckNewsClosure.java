/*
 * AroundClosure whose run casts state[0] to HomePresenter and state[1] to JoinPoint, calls
 * checkHasNews_aroundBody0 and returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeCheckNewsClosure extends AroundClosure {
    public HomeCheckNewsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.checkHasNews_aroundBody0((HomePresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
