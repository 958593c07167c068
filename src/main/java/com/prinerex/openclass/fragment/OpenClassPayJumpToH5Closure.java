/*
 * Unpacks state as [OpenClassPayFragment, ModelOpenClassPayOrder, JoinPoint] and, when run is
 * called, hands the three values in that order to jumpToPayH5_aroundBody2; objArray is not read
 * and the result is always null.
 */
package com.prinerex.openclass.fragment;

import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the woven body of OpenClassPayFragment.jumpToPayH5 with the captured arguments.
public class OpenClassPayJumpToH5Closure extends AroundClosure {
    public OpenClassPayJumpToH5Closure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objArray) {
        Object[] state = this.state;
        OpenClassPayFragment.jumpToPayH5_aroundBody2(((OpenClassPayFragment) state[0]), ((ModelOpenClassPayOrder) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
