/*
 * Unpacks state as [OpenClassPaySuccessFragment, ModelOpenClassInfo, JoinPoint] and, on run, hands
 * the values to OpenClassPaySuccessFragment.showContentViews_aroundBody0. It mirrors the pay
 * screen's closure but casts the first slot to the success fragment; it ignores objArray and
 * returns null.
 */
package com.prinerex.openclass.fragment;

import com.prinerex.common.http.model.resp.ModelOpenClassInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the woven body of OpenClassPaySuccessFragment.showContentViews with the captured arguments.
public class OpenClassPaySuccessShowContentViewsClosure extends AroundClosure {
    public OpenClassPaySuccessShowContentViewsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objArray) {
        Object[] state = this.state;
        OpenClassPaySuccessFragment.showContentViews_aroundBody0(((OpenClassPaySuccessFragment) state[0]), ((ModelOpenClassInfo) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
