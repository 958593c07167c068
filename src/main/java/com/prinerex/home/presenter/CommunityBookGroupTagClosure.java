/*
 * AroundClosure for the book group tag request: run ignores its argument array, casts stored state
 * to a CommunityHotPresenter and JoinPoint, calls requestBookGroupTag_aroundBody4 and returns
 * null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommunityBookGroupTagClosure extends AroundClosure {
    public CommunityBookGroupTagClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityHotPresenter.requestBookGroupTag_aroundBody4((CommunityHotPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
