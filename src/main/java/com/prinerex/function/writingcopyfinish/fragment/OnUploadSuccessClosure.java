/*
 * Calls onUploadSuccess_aroundBody2 with the state array unpacked by position: index 0 the
 * fragment, 1 the ModelChallengeCopyCreateResponseInfo, 2 an int array, 3 the JoinPoint. run
 * ignores its own arguments and returns null, since the body returns nothing.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import com.prinerex.common.http.model.resp.ModelChallengeCopyCreateResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the body of ChallengeSuccessFragment#onUploadSuccess.
 */
public class OnUploadSuccessClosure extends AroundClosure {

    public OnUploadSuccessClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChallengeSuccessFragment.onUploadSuccess_aroundBody2((ChallengeSuccessFragment) state[0],
                (ModelChallengeCopyCreateResponse.ModelChallengeCopyCreateResponseInfo) state[1], (int[]) state[2],
                (JoinPoint) state[3]);
        return null;
    }
}
