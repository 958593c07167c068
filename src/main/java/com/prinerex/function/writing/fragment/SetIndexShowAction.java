/*
 * AspectJ around-closure whose run calls CopyWritingPlaybackFragment.setIndexshowBody with the
 * fragment, an int unboxed from state index 1, and the join point, then returns null.
 */
package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetIndexShowAction extends AroundClosure {
    public SetIndexShowAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopyWritingPlaybackFragment.setIndexshowBody((CopyWritingPlaybackFragment) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
