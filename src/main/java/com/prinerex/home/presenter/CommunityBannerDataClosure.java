/*
 * AroundClosure for the banner request: run ignores its argument array, casts the stored state to
 * a CommunityHotPresenter and JoinPoint, calls requestBannerData_aroundBody2 and returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommunityBannerDataClosure extends AroundClosure {
    public CommunityBannerDataClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityHotPresenter.requestBannerData_aroundBody2((CommunityHotPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
