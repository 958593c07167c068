/*
 * Lets an aspect run CopyWritingMainFragment.checkMusic_aroundBody0 later, by packing the call's
 * two inputs into the state array handed to the constructor.
 */
package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure that runs the body of CopyWritingMainFragment#checkMusic.
 */
public class CheckMusicClosure extends AroundClosure {
    public CheckMusicClosure(java.lang.Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] $state) {
        // This reads the state captured at construction, not the $state argument. Index 0 must
        // hold the fragment and index 1 the join point, or the casts fail.
        java.lang.Object[] state = this.state;
        final CopyWritingMainFragment $this = (CopyWritingMainFragment) state[0];
        final JoinPoint joinPoint = (JoinPoint) state[1];
        CopyWritingMainFragment.checkMusic_aroundBody0($this, joinPoint);
        return null;
    }
}
