/*
 * Holds the fragment and join point of one intercepted call and, when run, calls
 * updateView_aroundBody0 with them, returning null because that body is void.
 */
package com.prinerex.home.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of MineFragment#updateView.
 */
public class MineFragmentUpdateViewClosure extends AroundClosure {

    public MineFragmentUpdateViewClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // The objArr argument is ignored; only the constructor's array is read.
        Object[] state = this.state;
        MineFragment.updateView_aroundBody0((MineFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
