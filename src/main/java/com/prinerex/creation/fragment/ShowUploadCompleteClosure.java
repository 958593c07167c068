/*
 * AroundClosure whose run takes the fragment at index 0 and the JoinPoint at index 1 of its stored
 * state and calls doShowUploadCompleteView.
 */
package com.prinerex.creation.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowUploadCompleteClosure extends AroundClosure {

    public ShowUploadCompleteClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        SirCertificationFragment.doShowUploadCompleteView((SirCertificationFragment) args[0], (JoinPoint) args[1]);
        return null;

    }
}
