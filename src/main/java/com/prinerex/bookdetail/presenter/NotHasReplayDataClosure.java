/*
 * Deferred call that, when run, passes its stored presenter, book id and JoinPoint to
 * BookDetailActivityPresenter.notHasReplayDataBody.
 */
package com.prinerex.bookdetail.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotHasReplayDataClosure extends AroundClosure {
    public NotHasReplayDataClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the array given to the constructor, ignoring run's args; slots 0 to 2 must be the
        // presenter, the book id and the JoinPoint.
        Object[] state = this.state;
        BookDetailActivityPresenter.notHasReplayDataBody((BookDetailActivityPresenter)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
