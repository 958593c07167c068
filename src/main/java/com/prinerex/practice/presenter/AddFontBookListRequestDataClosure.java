package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for requestData. state holds, in order: presenter, the argument passed through
 * Conversions.booleanValue, join point.
 */
public class AddFontBookListRequestDataClosure extends AroundClosure {
    public AddFontBookListRequestDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        // The body returns nothing, so run always yields null.
        AddFontBookListPresenter.requestData_aroundBody0((AddFontBookListPresenter) state[0],
                Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
