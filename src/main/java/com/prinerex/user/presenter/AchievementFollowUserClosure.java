/*
 * Keeps the presenter, the friend model and the join point of a follow-user call so AspectJ around
 * advice can run the body later.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.http.model.resp.ModelSearchUserList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AchievementFollowUserClosure extends AroundClosure {
    public AchievementFollowUserClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // There is no boolean here, so nothing needs unboxing; the join point is in slot 2.
        AchievementFollowPresenter.requestFollowUserBody((AchievementFollowPresenter) state[0], (ModelSearchUserList.FriendsModel) state[1], (JoinPoint) state[2]);
        return null;
    }
}
