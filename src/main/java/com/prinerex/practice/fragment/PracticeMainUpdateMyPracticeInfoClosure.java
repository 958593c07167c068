/*
 * Saves the fragment, a ModelUserPracticeInfo and the JoinPoint in its state array; run ignores
 * its own args, replays the wrapped updateMyPracticeInfo body with the saved values in that order
 * and returns null.
 */
package com.prinerex.practice.fragment;

import com.prinerex.common.http.model.resp.ModelUserPracticeInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of PracticeMainFragment.updateMyPracticeInfo. */
public class PracticeMainUpdateMyPracticeInfoClosure extends AroundClosure {
    public PracticeMainUpdateMyPracticeInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PracticeMainFragment.updateMyPracticeInfo_aroundBody2((PracticeMainFragment) state[0], (ModelUserPracticeInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
