/*
 * Around-advice closure whose run ignores its argument, reads the state array given at
 * construction as fragment, boxed boolean and JoinPoint, and calls
 * setFollowButtonState_aroundBody4 with them, returning null.
 */
package com.prinerex.user.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetFollowButtonStateClosure extends AroundClosure {

    public SetFollowButtonStateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] temp = this.state;
        UserMainFragment.setFollowButtonState_aroundBody4((UserMainFragment) temp[0], Conversions.booleanValue(temp[1]), (JoinPoint) temp[2]);
        return null;
    }
}
