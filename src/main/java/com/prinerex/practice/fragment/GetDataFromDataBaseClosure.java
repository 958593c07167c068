/*
 * Keeps the fragment and the JoinPoint in its state array; run replays the wrapped
 * getDataFromDataBase body with them, passes no other argument, ignores its own args and returns
 * null.
 */
package com.prinerex.practice.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of TypefaceManagerListFragment.getDataFromDataBase. */
public class GetDataFromDataBaseClosure extends AroundClosure {
    public GetDataFromDataBaseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TypefaceManagerListFragment.getDataFromDataBase_aroundBody0((TypefaceManagerListFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
