package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for UserMainPresenter.requestUserInfo
public class UserInfoRequestClosure extends AroundClosure {
    public UserInfoRequestClosure(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {

        Object[] objArr2 = this.state;
        // Slots must stay in construction order: presenter, string, join point. The body's result
        // is unused and run returns null.
        UserMainPresenter.requestUserInfoBody((UserMainPresenter) objArr2[0], (String) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
