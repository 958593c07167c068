package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/** Around-closure that runs the woven createCharacterCountourPic body. */
public class CreateContourPicClosure extends AroundClosure {
    public CreateContourPicClosure(Object[] args) {
        super(args);
    }
    /**
     * Slot 0 is the fragment and slot 3 the JoinPoint. Slots 1 and 2 are the two call arguments,
     * passed through Conversions.intValue first. The result is always null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookWritePracticeDetailFragment.createCharacterCountourPic_aroundBody6((FontBookWritePracticeDetailFragment)state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
