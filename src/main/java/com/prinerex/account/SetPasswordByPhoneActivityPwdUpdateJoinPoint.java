/*
 * Holds the SetPasswordByPhoneActivity and its join point in state so ThreadAspect.onMainExecutor
 * can run pwdUpdateSuccess_aroundBody0 through run, which ignores its args and returns null.
 */
package com.prinerex.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetPasswordByPhoneActivityPwdUpdateJoinPoint extends AroundClosure {

    public SetPasswordByPhoneActivityPwdUpdateJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetPasswordByPhoneActivity.pwdUpdateSuccess_aroundBody0((SetPasswordByPhoneActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
