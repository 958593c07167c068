/*
 * Deferred call that unpacks a presenter, a boxed footer flag and a JoinPoint from its state and
 * passes them to updateListStateBody of the favour list presenter.
 */
package com.prinerex.bookdetail.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavourListStateClosure extends AroundClosure {
    public FavourListStateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 holds the flag boxed by Conversions.booleanObject; booleanValue turns it back
        // into the primitive the body expects.
        BookDetailFavourListFragmentPresenter.updateListStateBody((BookDetailFavourListFragmentPresenter)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
