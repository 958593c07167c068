/*
 * Saves the fragment, an ArrayList and the JoinPoint in its state array; run casts index 1 to
 * ArrayList, so any other List, such as a LinkedList, fails, then replays the wrapped updateHeader
 * body and returns null.
 */
package com.prinerex.practice.fragment;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of FontBookPracticeRankingListFragment.updateHeader. */
public class UpdateHeaderClosure2 extends AroundClosure {
    public UpdateHeaderClosure2(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookPracticeRankingListFragment.updateHeader_aroundBody0((FontBookPracticeRankingListFragment) state[0], (ArrayList) state[1], (JoinPoint) state[2]);
        return null;
    }
}
