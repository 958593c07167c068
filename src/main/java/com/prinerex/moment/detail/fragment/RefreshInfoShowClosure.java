/*
 * Holds the fragment, the moment response and the join point packed by refreshInfoShow; run casts
 * them back and calls refreshInfoShow_aroundBody0, returning null.
 */
package com.prinerex.moment.detail.fragment;

import com.prinerex.common.http.model.resp.ModelMomentInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RefreshInfoShowClosure extends AroundClosure {
    public RefreshInfoShowClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MomentDetailFragment.refreshInfoShow_aroundBody0((MomentDetailFragment) this.state[0], (ModelMomentInfo) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
