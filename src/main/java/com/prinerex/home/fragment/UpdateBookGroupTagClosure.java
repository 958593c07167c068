/*
 * Reads its state as CommunityHotFragment, a raw List of tags and the join point, and calls
 * updateBookGroupTagView_aroundBody2. The list's element type is not checked here. run ignores its
 * argument and returns null.
 */
package com.prinerex.home.fragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of CommunityHotFragment's book group tag update.
 */
public class UpdateBookGroupTagClosure extends AroundClosure {
    public UpdateBookGroupTagClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommunityHotFragment.updateBookGroupTagView_aroundBody2((CommunityHotFragment) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
