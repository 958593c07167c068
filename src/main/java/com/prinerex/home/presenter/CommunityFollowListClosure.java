/*
 * AroundClosure whose run ignores its argument array and calls
 * CommunityFollowPresenter.requestFollowListData_aroundBody0 with the stored presenter, the
 * boolean unboxed from state[1] and the JoinPoint in state[2], returning null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CommunityFollowListClosure extends AroundClosure {
    public CommunityFollowListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityFollowPresenter.requestFollowListData_aroundBody0((CommunityFollowPresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
