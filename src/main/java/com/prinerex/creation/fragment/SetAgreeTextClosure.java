/*
 * AroundClosure whose run reads the fragment, the agreement text and the JoinPoint from stored
 * state by position and calls doSetAgreeText; the run argument is ignored.
 */
package com.prinerex.creation.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetAgreeTextClosure extends AroundClosure {

    public SetAgreeTextClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        SirCertificationFragment.doSetAgreeText((SirCertificationFragment) args[0], (java.lang.String) args[1], (JoinPoint) args[2]);
        return null;

    }
}
