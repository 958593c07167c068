/*
 * AroundClosure whose run ignores its argument array and calls
 * CommunityHotPresenter.requestData_aroundBody0 with the stored presenter, the boolean unboxed
 * from state[1] and the JoinPoint in state[2], returning null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CommunityHotDataClosure extends AroundClosure {
    public CommunityHotDataClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityHotPresenter.requestData_aroundBody0((CommunityHotPresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
