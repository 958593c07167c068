package com.prinerex.account;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetPasswordByPhoneActivityPwdUpdateJoinPoint extends AroundClosure {

    public SetPasswordByPhoneActivityPwdUpdateJoinPoint(Object[] state) {
        super(state);
    }

    /**
     * Ignores its argument and uses the state given at construction: [0] the activity, [1] the
     * join point, in the same order SetPasswordByPhoneActivity builds it.
     */
    @Override
    public Object run(Object[] state) {
        Object[] state1 = this.state;
        SetPasswordByPhoneActivity.pwdUpdateSuccess_aroundBody0((SetPasswordByPhoneActivity) state1[0], (JoinPoint) state1[1]);
        return null;
    }
}
