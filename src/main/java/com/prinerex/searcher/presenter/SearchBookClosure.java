/*
 * Holds the arguments of a book search as an AspectJ around-closure, so ThreadAspect can call
 * SearchBookPresenter.requestSearchDataBody through run when it executes the closure.
 */
package com.prinerex.searcher.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SearchBookClosure extends AroundClosure {
    public SearchBookClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parms) {
        Object[] state = this.state;
        // The slot order is presenter, text, boxed flag, join point, matching requestSearchData.
        // Conversions.booleanValue unboxes the load-more flag that was boxed when the array was
        // built.
        SearchBookPresenter.requestSearchDataBody((SearchBookPresenter) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
