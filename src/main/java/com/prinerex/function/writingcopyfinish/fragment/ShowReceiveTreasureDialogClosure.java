/*
 * Calls showReceiveTreasureDialog_aroundBody4 with the state array unpacked by position: index 0
 * the fragment, 1 the TreasureInfo, 2 the JoinPoint. Whoever builds the array must fill it in that
 * order; run ignores its own arguments and returns null.
 */
package com.prinerex.function.writingcopyfinish.fragment;

import com.prinerex.common.http.model.resp.ModelReceiveTreasure;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the body of ChallengeSuccessFragment#showReceiveTreasureDialog.
 */
public class ShowReceiveTreasureDialogClosure extends AroundClosure {

    public ShowReceiveTreasureDialogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChallengeSuccessFragment.showReceiveTreasureDialog_aroundBody4((ChallengeSuccessFragment) state[0],
                (ModelReceiveTreasure.TreasureInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
