/*
 * AspectJ around-closure whose run calls CopyWritingPlaybackFragment.onChildReplayStopedBody. It
 * passes the fragment at state index 0, three ints unboxed from indexes 1 to 3, and the join point
 * at index 4, then returns null.
 */
package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChildReplayStopedAction extends AroundClosure {
    public ChildReplayStopedAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopyWritingPlaybackFragment.onChildReplayStopedBody((CopyWritingPlaybackFragment) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
