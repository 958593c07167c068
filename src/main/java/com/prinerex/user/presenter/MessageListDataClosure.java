/*
 * Carries a message-list load call's presenter, flag and join point into AspectJ around advice,
 * which later runs the data request body.
 */
package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MessageListDataClosure extends AroundClosure {
    public MessageListDataClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 1 holds a boxed Boolean that must be unboxed.
        MessageListPresenter.requestMessageDataBody((MessageListPresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
