/*
 * Holds the presenter, a boxed boolean and the join point in state; run unwraps the boolean
 * through Conversions and passes all three to MessageListPresenter.requestNoticeDataBody.
 */
package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for MessageListPresenter.requestNoticeData
public class NoticeDataRequestClosure extends AroundClosure {
    public NoticeDataRequestClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {

        Object[] state = this.state;
        // Reads only state, never run's own argument.
        MessageListPresenter.requestNoticeDataBody((MessageListPresenter) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
