/*
 * Holds the presenter, a string and the join point; run passes them by position to
 * UserMainPresenter.requestUserInfoBody and always returns null.
 */
package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for UserMainPresenter.requestUserInfo
public class UserInfoRequestClosure extends AroundClosure {
    public UserInfoRequestClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {

        Object[] state = this.state;
        // Only the constructor's state is read.
        UserMainPresenter.requestUserInfoBody((UserMainPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
