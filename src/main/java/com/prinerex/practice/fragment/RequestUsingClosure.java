/*
 * Saves the fragment, a String and the JoinPoint by position in its state array; run replays the
 * wrapped requestUsing body with them and returns null.
 */
package com.prinerex.practice.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of TypefaceDetailFragment.requestUsing. */
public class RequestUsingClosure extends AroundClosure {
    public RequestUsingClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TypefaceDetailFragment.requestUsing_aroundBody2((TypefaceDetailFragment) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
