/*
 * An AroundClosure whose run ignores its argument and calls InkPointHelper.refreshInkPointInfoBody
 * with the helper and join point held in state.
 */
package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InkPointStartClosure extends AroundClosure {
    public InkPointStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state must hold the helper at index 0 and the join point at index 1, or the casts throw.
        Object[] state = this.state;
        InkPointHelper inkPointHelper = (InkPointHelper) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        InkPointHelper.refreshInkPointInfoBody(inkPointHelper, joinPoint);

        return null;
    }
}
