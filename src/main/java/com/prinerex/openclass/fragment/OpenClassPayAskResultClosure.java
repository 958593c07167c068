/*
 * Unpacks the state array, built as [OpenClassPayFragment, String, JoinPoint], and passes those
 * three values in that order to askPayResult_aroundBody6; run ignores its objArray argument and
 * always returns null.
 */
package com.prinerex.openclass.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the woven body of OpenClassPayFragment.askPayResult with the captured arguments.
public class OpenClassPayAskResultClosure extends AroundClosure {
    public OpenClassPayAskResultClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objArray) {
        Object[] state = this.state;
        OpenClassPayFragment.askPayResult_aroundBody6(((OpenClassPayFragment) state[0]), ((String) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
