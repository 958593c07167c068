/*
 * An AroundClosure whose run ignores its argument. It calls
 * InkPointHelper.refreshInkPointInfoWithListenerBody with the helper, the refresh listener and the
 * join point held in state.
 */
package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InkPointRefreshAddClosure extends AroundClosure {
    public InkPointRefreshAddClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state must hold those three objects at indexes 0, 1 and 2, or the casts throw
        // ClassCastException.
        Object[] state = this.state;
        InkPointHelper inkPointHelper = (InkPointHelper) state[0];
        InkPointHelper.InkPointRefreshListener refreshListener = (InkPointHelper.InkPointRefreshListener) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        InkPointHelper.refreshInkPointInfoWithListenerBody(inkPointHelper, refreshListener, joinPoint);

        return null;
    }
}
