/*
 * Runs the write-practice fragment's showCountourAfterCreated body from a two-slot state array,
 * with the fragment first and the JoinPoint second. The casts fail if the order differs. Returns
 * null.
 */
package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** Around-closure that runs the woven showCountourAfterCreated body. */
public class ShowContourAfterCreatedClosure extends AroundClosure {
    public ShowContourAfterCreatedClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookWritePracticeDetailFragment.showCountourAfterCreated_aroundBody4((FontBookWritePracticeDetailFragment)state[0], (JoinPoint)state[1]);
        return null;
    }
}
