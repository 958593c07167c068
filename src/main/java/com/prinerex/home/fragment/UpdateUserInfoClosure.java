package com.prinerex.home.fragment;

import com.prinerex.common.http.model.resp.ModelUserHomePractise;
import com.prinerex.common.model.ModelMapInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of MainFragment's user info update.
 */
public class UpdateUserInfoClosure extends AroundClosure {
    public UpdateUserInfoClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the woven body's parameters: fragment, value, info model,
        // value, map info, join point. The entries at 1 and 3 pass through
        // Conversions.booleanValue first.
        MainFragment.updateUserInfo_aroundBody0(
                (MainFragment) state[0],
                org.aspectj.runtime.internal.Conversions.booleanValue(state[1]),
                (ModelUserHomePractise.ModelUserHomeInfo) state[2],
                org.aspectj.runtime.internal.Conversions.booleanValue(state[3]),
                (ModelMapInfo) state[4],
                (JoinPoint) state[5]);
        return null;
    }
}
