/*
 * Deferred call that, when run, passes its stored presenter, book id, user id and JoinPoint to
 * BookDetailFragmentPresenter.getBookDetailBody.
 */
package com.prinerex.bookdetail.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BookDetailFetchClosure extends AroundClosure {
    public BookDetailFetchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both strings are cast in their stored order, so slot 1 must be the book id and slot 2
        // the user id.
        BookDetailFragmentPresenter.getBookDetailBody((BookDetailFragmentPresenter)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
