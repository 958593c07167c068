/*
 * Calls updateView_aroundBody0 with the state array unpacked by position: index 0 the fragment, 1
 * the world list, 2 the friend list, 3 the JoinPoint, matching the array updateView builds. run
 * ignores its own arguments and returns null.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import com.prinerex.common.http.model.resp.ModelBookCopyUserList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the body of {@link ChallengeSuccessRankingFragment#updateView}.
 */
public class UpdateViewClosure extends AroundClosure {

    public UpdateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChallengeSuccessRankingFragment.updateView_aroundBody0((ChallengeSuccessRankingFragment) state[0],
                (ModelBookCopyUserList) state[1], (ModelBookCopyUserList) state[2], (JoinPoint) state[3]);
        return null;
    }
}
