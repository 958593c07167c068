/*
 * AspectJ around closure whose run proceeds into BookDownloadUtil.updateCopyTypeShow_aroundBody2,
 * passing the target from state[0] and the join point from state[1], then returns null.
 */
package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateCopyTypeShowClosure extends AroundClosure {
    public UpdateCopyTypeShowClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BookDownloadUtil.updateCopyTypeShow_aroundBody2((BookDownloadUtil) state[0], (JoinPoint) state[1]);
        return null;
    }
}
