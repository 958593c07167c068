/*
 * Carries the activity and its join point in state so ThreadAspect can later run
 * pwdUpdateSuccess_aroundBody0; run ignores its args and returns null.
 */
package com.prinerex.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginByVerifyCodePwdUpdateJoinPoint extends AroundClosure {

    public LoginByVerifyCodePwdUpdateJoinPoint(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginByVerifyCodeActivity.pwdUpdateSuccess_aroundBody0((LoginByVerifyCodeActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
