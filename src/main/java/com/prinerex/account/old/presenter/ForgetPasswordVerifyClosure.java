/*
 * Holds the arguments of one ForgetPasswordActivityPresenter.checkVerifyCode call and, when run is
 * invoked, runs checkVerifyCode_aroundBody0 with the state in the order presenter, phone, code,
 * JoinPoint.
 */
package com.prinerex.account.old.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForgetPasswordVerifyClosure extends AroundClosure {

    public ForgetPasswordVerifyClosure(Object[] objects) {super(objects);}

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        ForgetPasswordActivityPresenter.checkVerifyCode_aroundBody0((ForgetPasswordActivityPresenter) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
