/*
 * Calls uploadCopyPicError_aroundBody0 with the state array unpacked by position: index 0 the
 * fragment, 1 and 2 two strings, 3 the JoinPoint. run ignores its own arguments and returns null.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the body of ChallengeSuccessFragment#uploadCopyPicError.
 */
public class UploadCopyPicErrorClosure extends AroundClosure {

    public UploadCopyPicErrorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChallengeSuccessFragment.uploadCopyPicError_aroundBody0((ChallengeSuccessFragment) state[0], (String) state[1],
                (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
