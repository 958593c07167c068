package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for BookDownloadUtil.onFinish: state[0] target, state[1] the argument passed
 * through Conversions.booleanValue, state[2] join point.
 */
public class OnFinishClosure extends AroundClosure {
    public OnFinishClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BookDownloadUtil.onFinish_aroundBody10((BookDownloadUtil) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
