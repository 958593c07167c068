/*
 * Holds the state of an intercepted OpenClassListMineFragment call. run ignores its parameter,
 * unboxes state[1] with Conversions.booleanValue and passes it to showOrHideListFooterImpl along
 * with the fragment in state[0] and the join point in state[2].
 */
package com.prinerex.openclass.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ShowOrHideListFooterClosure extends AroundClosure {
    public ShowOrHideListFooterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OpenClassListMineFragment.showOrHideListFooterImpl((OpenClassListMineFragment)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
