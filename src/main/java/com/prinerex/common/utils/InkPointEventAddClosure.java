/*
 * An AroundClosure whose run ignores its argument. It calls
 * InkPointHelper.checkInkPointAvailableBody with the helper, the event listener and the join point
 * held in state.
 */
package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InkPointEventAddClosure extends AroundClosure {
    public InkPointEventAddClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state must hold those three objects at indexes 0, 1 and 2, or the casts throw
        // ClassCastException.
        Object[] state = this.state;
        InkPointHelper inkPointHelper = (InkPointHelper) state[0];
        InkPointHelper.InkPointEventListener eventListener = (InkPointHelper.InkPointEventListener) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        InkPointHelper.checkInkPointAvailableBody(inkPointHelper, eventListener, joinPoint);

        return null;
    }
}
