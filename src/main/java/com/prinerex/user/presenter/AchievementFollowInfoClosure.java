/*
 * Stores a follow-info call's receiver, two strings, flag and join point so AspectJ around advice
 * can invoke the body later.
 */
package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AchievementFollowInfoClosure extends AroundClosure {
    public AchievementFollowInfoClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the other closures, the boolean sits in slot 3, after both strings.
        AchievementFollowPresenter.requestFollowInfoBody((AchievementFollowPresenter) state[0], (String) state[1], (String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
