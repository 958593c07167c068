/*
 * AroundClosure for updateCountDown: run takes the fragment, the boxed tick count and the
 * JoinPoint from stored state by position, unboxes the count with Conversions.intValue and calls
 * doUpdateCountDown.
 */
package com.prinerex.creation.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UpdateCountDownClosure extends AroundClosure {

    public UpdateCountDownClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        SirCertificationFragment.doUpdateCountDown((SirCertificationFragment) args[0], Conversions.intValue(args[1]), (JoinPoint) args[2]);
        return null;

    }
}
