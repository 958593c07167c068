/*
 * Runs FontBookDetailFragment's updateHeader body for an AspectJ around call. run reads the
 * fragment, the ModelFontBookInfo and the join point from state by index and passes them to
 * updateHeader_aroundBody0.
 */
package com.prinerex.practice.fragment;

import com.prinerex.common.http.model.resp.ModelFontBookInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateHeaderClosure extends AroundClosure {
    public UpdateHeaderClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookDetailFragment.updateHeader_aroundBody0((FontBookDetailFragment) state[0], (ModelFontBookInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
