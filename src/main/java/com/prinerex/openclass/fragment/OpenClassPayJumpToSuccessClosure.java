/*
 * Holds a two-slot state, [OpenClassPayFragment, JoinPoint], with no call argument between them,
 * and on run passes both to jumpToPaySuccess_aroundBody4; objArray is ignored and null is
 * returned.
 */
package com.prinerex.openclass.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the woven body of OpenClassPayFragment.jumpToPaySuccess with the captured arguments.
public class OpenClassPayJumpToSuccessClosure extends AroundClosure {
    public OpenClassPayJumpToSuccessClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objArray) {
        Object[] state = this.state;
        OpenClassPayFragment.jumpToPaySuccess_aroundBody4(((OpenClassPayFragment) state[0]), ((JoinPoint) state[1]));
        return null;
    }
}
