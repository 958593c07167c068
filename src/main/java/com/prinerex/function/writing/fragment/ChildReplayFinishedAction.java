/*
 * AspectJ around-closure that, when run, calls
 * CopyWritingPlaybackFragment.onChildReplayFinishedBody with the fragment, an int and the join
 * point, taken from the state array in that order. The run arguments are ignored and null is
 * returned.
 */
package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChildReplayFinishedAction extends AroundClosure {
    public ChildReplayFinishedAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopyWritingPlaybackFragment.onChildReplayFinishedBody((CopyWritingPlaybackFragment) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
