/*
 * Holds the fragment, the boxed follow flag and the join point packed by refreshFavourUI; run
 * unboxes them and calls refreshFavourUI_aroundBody2, ignoring its own args.
 */
package com.prinerex.moment.detail.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RefreshFavourUIClosure extends AroundClosure {
    public RefreshFavourUIClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MomentDetailFragment.refreshFavourUI_aroundBody2((MomentDetailFragment) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
