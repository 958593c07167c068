/*
 * An AspectJ around-closure whose run ignores its own argument, unpacks the stored state as a
 * UserInfoActivity, a boolean and a JoinPoint, calls UserInfoActivity.doTakeCamera_aroundBody0
 * with them and returns null.
 */
package com.prinerex.function.personal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TakeCameraClosure extends AroundClosure {

    public TakeCameraClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.doTakeCamera_aroundBody0((UserInfoActivity)state[0],
                Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
