/*
 * Lets AspectJ around advice replay a message-list view-state reset with the captured presenter
 * and join point.
 */
package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageListResetClosure extends AroundClosure {
    public MessageListResetClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both slots are passed on as they are; nothing is unboxed.
        MessageListPresenter.resetViewStateBody((MessageListPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
