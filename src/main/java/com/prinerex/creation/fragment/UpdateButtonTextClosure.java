/*
 * AroundClosure whose run takes the fragment and the JoinPoint from stored state indices 0 and 1
 * and calls doUpdateButtonText, which reads maxCount at that moment.
 */
package com.prinerex.creation.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateButtonTextClosure extends AroundClosure {

    public UpdateButtonTextClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        SirCertificationFragment.doUpdateButtonText((SirCertificationFragment) args[0], (JoinPoint) args[1]);
        return null;

    }
}
