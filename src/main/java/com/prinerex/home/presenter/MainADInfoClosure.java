/*
 * AroundClosure whose run casts state[0] to MainPresenter and state[1] to JoinPoint, calls
 * requestADInfo_aroundBody4 and returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainADInfoClosure extends AroundClosure {
    public MainADInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainPresenter.requestADInfo_aroundBody4((MainPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
