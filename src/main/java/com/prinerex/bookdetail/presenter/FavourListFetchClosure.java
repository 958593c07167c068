/*
 * Deferred call that unpacks a presenter, a boxed refresh flag, a book id and a JoinPoint from its
 * state and passes them to getFavourListBody.
 */
package com.prinerex.bookdetail.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavourListFetchClosure extends AroundClosure {
    public FavourListFetchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.booleanValue unboxes slot 1 back to the primitive flag; run's own args are
        // ignored.
        BookDetailFavourListFragmentPresenter.getFavourListBody((BookDetailFavourListFragmentPresenter)state[0], Conversions.booleanValue(state[1]), (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
