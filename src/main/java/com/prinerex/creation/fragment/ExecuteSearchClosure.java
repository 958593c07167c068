/*
 * AroundClosure whose run reads a BookSourceSearcherFragment, a search String and a JoinPoint from
 * its stored state, in that order, passes them to executeSearch_aroundBody0 and returns null.
 */
package com.prinerex.creation.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecuteSearchClosure extends AroundClosure {

    public ExecuteSearchClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        BookSourceSearcherFragment.executeSearch_aroundBody0((BookSourceSearcherFragment) args[0], (java.lang.String) args[1], (JoinPoint) args[2]);
        return null;

    }
}
