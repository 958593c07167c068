/*
 * Stores the intercepted call's arguments in the inherited state array; run unpacks them by
 * position, calls the static UserBookListPresenter.requestBookListBody and returns null.
 */
package com.prinerex.user.presenter;

import com.prinerex.user.fragment.UserMainFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for UserBookListPresenter.requestBookList
public class BookListRequestClosure extends AroundClosure {
    public BookListRequestClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {

        Object[] state = this.state;
        // Order: presenter, string, boxed boolean unwrapped by Conversions, title listener, join
        // point; the run parameter is ignored.
        UserBookListPresenter.requestBookListBody((UserBookListPresenter) state[0], (String) state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (UserMainFragment.OnChildListTitleChanged) state[3], (JoinPoint) state[4]);
        return null;
    }
}
