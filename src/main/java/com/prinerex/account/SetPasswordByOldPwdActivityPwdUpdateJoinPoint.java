/*
 * Wraps a SetPasswordByOldPwdActivity instance and its join point so ThreadAspect can invoke
 * pwdUpdateSuccess_aroundBody0 later; run ignores its own arguments and returns null.
 */
package com.prinerex.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetPasswordByOldPwdActivityPwdUpdateJoinPoint extends AroundClosure {

    public SetPasswordByOldPwdActivityPwdUpdateJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetPasswordByOldPwdActivity.pwdUpdateSuccess_aroundBody0((SetPasswordByOldPwdActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
