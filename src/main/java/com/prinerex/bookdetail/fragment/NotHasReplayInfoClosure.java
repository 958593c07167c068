/*
 * Deferred call that, when run, hands its stored fragment and JoinPoint to
 * BookDetailReplayFragment.notHasReplayInfoBody.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotHasReplayInfoClosure extends AroundClosure {
    public NotHasReplayInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the array given to the constructor and ignores run's args; slot 0 must be the
        // fragment and slot 1 the JoinPoint.
        Object[] state = this.state;
        BookDetailReplayFragment.notHasReplayInfoBody((BookDetailReplayFragment)state[0], (JoinPoint)state[1]);
        return null;
    }
}
