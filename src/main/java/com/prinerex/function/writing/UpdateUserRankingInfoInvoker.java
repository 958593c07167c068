/*
 * Around-closure that calls CopybookChallengeActivity.updateUserRankingInfo_aroundBody0 with the
 * activity, a raw List and the JoinPoint from state slots 0 to 2. args are ignored and null is
 * returned.
 */
package com.prinerex.function.writing;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateUserRankingInfoInvoker extends AroundClosure {
    public UpdateUserRankingInfoInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopybookChallengeActivity.updateUserRankingInfo_aroundBody0((CopybookChallengeActivity) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
