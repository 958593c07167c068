/*
 * Holds the body of UserBookListFragment.setFooterVisible as an AspectJ around closure, so an
 * aspect can run it with its saved arguments.
 */
package com.prinerex.user.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public
class BookListFooterClosure extends AroundClosure {
    @Override public Object run(Object[] state) {
        // Unpacks the stored state in a fixed order (fragment, boxed boolean, JoinPoint) and
        // returns null since the call yields no value.
        UserBookListFragment.setFooterVisible_aroundBody0((com.prinerex.user.fragment.UserBookListFragment)this.state[0],Conversions.booleanValue(this.state[1]),(JoinPoint)this.state[2]); return null;
    }

    public BookListFooterClosure(Object[] state) {
        super(state);
    }
}
