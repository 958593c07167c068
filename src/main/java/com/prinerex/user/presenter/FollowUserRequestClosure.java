/*
 * Keeps the presenter, the user-info model and the join point in state; run casts them by
 * position, calls UserMainPresenter.requestFollowUserBody and returns null.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.http.model.resp.ModelUserInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for UserMainPresenter.requestFollowUser
public class FollowUserRequestClosure extends AroundClosure {
    public FollowUserRequestClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {

        Object[] state = this.state;
        // run ignores its parameter and uses only the constructor's state.
        UserMainPresenter.requestFollowUserBody((UserMainPresenter) state[0], (ModelUserInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
