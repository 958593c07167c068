/*
 * Deferred call that unpacks a presenter, a boxed footer flag and a JoinPoint from its state and
 * passes them to updateListStateBody of the comment list presenter.
 */
package com.prinerex.bookdetail.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CommentListStateClosure extends AroundClosure {
    public CommentListStateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 holds the flag boxed by Conversions.booleanObject; booleanValue turns it back
        // into the primitive the body expects.
        BookDetailCommentListFragmentPresenter.updateListStateBody((BookDetailCommentListFragmentPresenter)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
