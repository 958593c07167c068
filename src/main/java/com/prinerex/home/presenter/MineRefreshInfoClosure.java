/*
 * Closure handed to ThreadAspect by MinePresenter.requestRefreshMineInfo; run unboxes the force
 * flag and calls doRequestRefreshMineInfo with the stored presenter and join point, then returns
 * null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MineRefreshInfoClosure extends AroundClosure {
    public MineRefreshInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter.doRequestRefreshMineInfo((MinePresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
