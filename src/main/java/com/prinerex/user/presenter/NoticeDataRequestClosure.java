package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for MessageListPresenter.requestNoticeData
public class NoticeDataRequestClosure extends AroundClosure {
    public NoticeDataRequestClosure(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {

        Object[] objArr2 = this.state;
        // Arguments come only from the state captured at construction, in the order presenter,
        // second argument, join point; run's own argument is ignored.
        MessageListPresenter.requestNoticeDataBody((MessageListPresenter) objArr2[0], org.aspectj.runtime.internal.Conversions.booleanValue(objArr2[1]), (JoinPoint) objArr2[2]);
        return null;
    }
}
