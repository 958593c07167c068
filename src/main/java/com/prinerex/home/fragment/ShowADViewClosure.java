/*
 * A closure that reads its state array as fragment, ad info and join point, and calls
 * MainFragment.showADView_aroundBody2 with them. The array passed to run is not read, and the
 * result is always null.
 */
package com.prinerex.home.fragment;

import com.prinerex.common.http.model.resp.ModelADInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of MainFragment's ad view display.
 */
public class ShowADViewClosure extends AroundClosure {
    public ShowADViewClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainFragment.showADView_aroundBody2((MainFragment) state[0], (ModelADInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
