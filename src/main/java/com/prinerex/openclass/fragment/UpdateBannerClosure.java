/*
 * Holds the state of an intercepted OpenClassListFragment call. run ignores its parameter and
 * passes state[0], state[1] as a raw List and the join point in state[2] to updateBannerImpl.
 */
package com.prinerex.openclass.fragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateBannerClosure extends AroundClosure {
    public UpdateBannerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OpenClassListFragment.updateBannerImpl((OpenClassListFragment)state[0], (List)state[1], (JoinPoint)state[2]);
        return null;
    }
}
