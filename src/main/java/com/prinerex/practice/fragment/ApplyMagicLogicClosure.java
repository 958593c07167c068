/*
 * Saves the fragment, a String and the JoinPoint by position in its state array; run ignores its
 * own args, replays the wrapped applyMagicLogic body with the saved values and returns null.
 */
package com.prinerex.practice.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of PracticeBookFragment.applyMagicLogic. */
public class ApplyMagicLogicClosure extends AroundClosure {
    public ApplyMagicLogicClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PracticeBookFragment.applyMagicLogic_aroundBody0((PracticeBookFragment) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
