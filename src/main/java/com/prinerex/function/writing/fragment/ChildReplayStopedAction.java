package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.b;

/**
 * Runs the body of onChildReplayStoped with the arguments captured when the call was intercepted.
 */
public class ChildReplayStopedAction extends AroundClosure {
    public ChildReplayStopedAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot order must match the packed array: fragment, three arguments, then the join point.
        Object[] state = this.state;
        CopyWritingPlaybackFragment.onChildReplayStoped_aroundBody0((CopyWritingPlaybackFragment) state[0], b.a(state[1]), b.a(state[2]), b.a(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
