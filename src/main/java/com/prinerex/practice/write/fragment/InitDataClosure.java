/*
 * Runs the camera-practice fragment's initData body from a three-slot state array: fragment,
 * Bundle, then JoinPoint. The casts fail if the array is built in another order. Returns null.
 */
package com.prinerex.practice.write.fragment;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around-closure that runs the woven initData body. */
public class InitDataClosure extends AroundClosure {
    public InitDataClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookCameraPracticeDetailFragment.initData_aroundBody0((FontBookCameraPracticeDetailFragment)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
