/*
 * Deferred call that, when run, hands its stored fragment and JoinPoint to
 * BookDetailReplayFragment.cannotReplayBody.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CannotReplayClosure2 extends AroundClosure {
    public CannotReplayClosure2(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the array given to the constructor, not run's own args: slot 0 is the fragment,
        // slot 1 the JoinPoint.
        Object[] state = this.state;
        BookDetailReplayFragment.cannotReplayBody((BookDetailReplayFragment)state[0], (JoinPoint)state[1]);
        return null;
    }
}
