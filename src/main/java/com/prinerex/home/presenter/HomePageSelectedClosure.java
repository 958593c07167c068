/*
 * AroundClosure whose run calls HomePresenter.onPageSelectedChanged_aroundBody6 with the stored
 * presenter, two ints unboxed from state[1] and state[2], and the JoinPoint in state[3], returning
 * null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HomePageSelectedClosure extends AroundClosure {
    public HomePageSelectedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.onPageSelectedChanged_aroundBody6((HomePresenter) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
