/*
 * Reads its state as CommunityHotFragment, banner model and join point, in that order, and calls
 * updateBanner_aroundBody0. Any other order throws ClassCastException. run ignores its argument
 * and returns null.
 */
package com.prinerex.home.fragment;

import com.prinerex.common.http.model.resp.ModelBanner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of CommunityHotFragment's banner update.
 */
public class UpdateBannerClosure extends AroundClosure {
    public UpdateBannerClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityHotFragment.updateBanner_aroundBody0((CommunityHotFragment) state[0], (ModelBanner) state[1], (JoinPoint) state[2]);
        return null;
    }
}
