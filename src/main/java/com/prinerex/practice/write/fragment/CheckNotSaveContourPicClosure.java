package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/** Around-closure that runs the woven checkIfNotSaveCharacterPic body. */
public class CheckNotSaveContourPicClosure extends AroundClosure {
    public CheckNotSaveContourPicClosure(Object[] args) {
        super(args);
    }
    /**
     * Same slot layout as the contour-creation closure: fragment, two arguments passed through
     * Conversions.intValue, then JoinPoint. Reordering state breaks the casts.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookWritePracticeDetailFragment.checkIfNotSaveCharacterPic_aroundBody8((FontBookWritePracticeDetailFragment)state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
