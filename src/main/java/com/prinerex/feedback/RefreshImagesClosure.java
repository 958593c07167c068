/*
 * Around-closure for refreshImages. Its run method unpacks the stored activity and join point,
 * calls refreshImages_aroundBody2, and returns null because the method is void.
 */
package com.prinerex.feedback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RefreshImagesClosure extends AroundClosure {
    public RefreshImagesClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedbackEditActivity.refreshImages_aroundBody2((FeedbackEditActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
