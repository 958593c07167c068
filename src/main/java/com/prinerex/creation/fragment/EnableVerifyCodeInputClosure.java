/*
 * AroundClosure for enableVerifyCodeInput: run takes the fragment, the boxed flag and the
 * JoinPoint from stored state at indices 0 to 2, unboxes the flag and calls
 * doEnableVerifyCodeInput.
 */
package com.prinerex.creation.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnableVerifyCodeInputClosure extends AroundClosure {

    public EnableVerifyCodeInputClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        SirCertificationFragment.doEnableVerifyCodeInput((SirCertificationFragment) args[0], Conversions.booleanValue(args[1]), (JoinPoint) args[2]);
        return null;

    }
}
