package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for requestDynamicData. state holds: presenter, three Strings, a value passed
 * through Conversions.booleanValue, join point.
 */
public class FontBookDynamicRequestDynamicDataClosure extends AroundClosure {
    public FontBookDynamicRequestDynamicDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        // The argument order must match the state array exactly.
        FontBookDynamicPresenter.requestDynamicData_aroundBody0((FontBookDynamicPresenter) state[0], (String) state[1],
                (String) state[2], (String) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
