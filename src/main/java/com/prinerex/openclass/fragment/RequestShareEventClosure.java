/*
 * Holds the state of an intercepted OpenClassDetailFragment call for AspectJ around advice. run
 * ignores its parameter and calls requestShareEventImpl with state[0] as the fragment and state[1]
 * as the join point.
 */
package com.prinerex.openclass.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestShareEventClosure extends AroundClosure {
    public RequestShareEventClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OpenClassDetailFragment.requestShareEventImpl((OpenClassDetailFragment)state[0], (JoinPoint)state[1]);
        return null;
    }
}
