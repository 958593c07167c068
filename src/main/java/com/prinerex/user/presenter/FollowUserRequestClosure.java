package com.prinerex.user.presenter;

import com.prinerex.common.http.model.resp.ModelUserInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for UserMainPresenter.requestFollowUser
public class FollowUserRequestClosure extends AroundClosure {
    public FollowUserRequestClosure(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {

        Object[] objArr2 = this.state;
        // Slots must stay in construction order: presenter, user info model, join point. run's own
        // argument is ignored and it returns null.
        UserMainPresenter.requestFollowUserBody((UserMainPresenter) objArr2[0], (ModelUserInfo) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
