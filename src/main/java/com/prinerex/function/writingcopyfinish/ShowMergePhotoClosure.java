/*
 * AspectJ around-closure whose run calls CopyScoreShowActivity.showMergePhoto_aroundBody0 with the
 * activity at state[0] and the join point at state[1], always returning null.
 */
package com.prinerex.function.writingcopyfinish;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowMergePhotoClosure extends AroundClosure {
    public ShowMergePhotoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopyScoreShowActivity.showMergePhoto_aroundBody0((CopyScoreShowActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
