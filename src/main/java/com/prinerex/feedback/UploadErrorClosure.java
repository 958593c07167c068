/*
 * Around-closure for onUploadError. Its run method unpacks the activity, the error text and the
 * join point, then calls onUploadError_aroundBody4.
 */
package com.prinerex.feedback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadErrorClosure extends AroundClosure {
    public UploadErrorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedbackEditActivity.onUploadError_aroundBody4((FeedbackEditActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
