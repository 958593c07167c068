/*
 * AspectJ around closure whose run proceeds into
 * BookDownloadUtil.getBiHuaPicsInThread_aroundBody8, passing the target from state[0] and the join
 * point from state[1], then returns null.
 */
package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BiHuaPicsClosure extends AroundClosure {
    public BiHuaPicsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BookDownloadUtil.getBiHuaPicsInThread_aroundBody8((BookDownloadUtil) state[0], (JoinPoint) state[1]);
        return null;
    }
}
