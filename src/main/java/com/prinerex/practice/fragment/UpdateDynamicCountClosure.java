/*
 * Runs FontBookDetailFragment's updateDynamicCount body for an AspectJ around call. run reads the
 * fragment, two strings and the join point from the state array by index and calls
 * updateDynamicCount_aroundBody2.
 */
package com.prinerex.practice.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateDynamicCountClosure extends AroundClosure {
    public UpdateDynamicCountClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookDetailFragment.updateDynamicCount_aroundBody2((FontBookDetailFragment) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
