/*
 * AroundClosure that replays a stored call to
 * CommunityFollowPresenter.showShareDialog_aroundBody2; state must hold the presenter, a
 * CommunityInfo, two Strings and the JoinPoint in that order, because each slot is cast by
 * position.
 */
package com.prinerex.home.presenter;

import com.prinerex.common.http.model.resp.ModelCommunityHotList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommunityShareDialogClosure extends AroundClosure {
    public CommunityShareDialogClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityFollowPresenter.showShareDialog_aroundBody2((CommunityFollowPresenter) state[0], (ModelCommunityHotList.CommunityInfo) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
