/*
 * AroundClosure whose run calls MainPresenter.requestExchangeTask_aroundBody6 with the stored
 * presenter, the String in state[1] and the JoinPoint in state[2], returning null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainExchangeTaskClosure extends AroundClosure {
    public MainExchangeTaskClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPresenter.requestExchangeTask_aroundBody6((MainPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
