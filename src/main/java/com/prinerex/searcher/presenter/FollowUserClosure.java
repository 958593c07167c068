/*
 * Holds the arguments of a follow request as an AspectJ around-closure, so ThreadAspect can call
 * SearchUserPresenter.requestFollowUserBody through run when it executes the closure.
 */
package com.prinerex.searcher.presenter;

import com.prinerex.common.http.model.resp.ModelSearchUserList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FollowUserClosure extends AroundClosure {
    public FollowUserClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parms) {
        Object[] state = this.state;
        // The slots are read in the order requestFollowUser builds them: presenter, model, then
        // join point. The parms argument is ignored, and the method always returns null.
        SearchUserPresenter.requestFollowUserBody((SearchUserPresenter) state[0], (ModelSearchUserList.FriendsModel) state[1], (JoinPoint) state[2]);
        return null;
    }
}
