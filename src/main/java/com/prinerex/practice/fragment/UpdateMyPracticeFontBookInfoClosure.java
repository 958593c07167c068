/*
 * Saves the fragment, a raw List and the JoinPoint in its state array; run replays the wrapped
 * updateMyPracticeFontBookInfo body with them in that order, ignores its own args and returns
 * null.
 */
package com.prinerex.practice.fragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of PracticeMainFragment.updateMyPracticeFontBookInfo. */
public class UpdateMyPracticeFontBookInfoClosure extends AroundClosure {
    public UpdateMyPracticeFontBookInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PracticeMainFragment.updateMyPracticeFontBookInfo_aroundBody4((PracticeMainFragment) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
