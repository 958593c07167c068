/*
 * Around-closure for onUploadSuccess. Its run method unpacks the activity, the returned id and the
 * join point, then calls onUploadSuccess_aroundBody6.
 */
package com.prinerex.feedback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadSuccessClosure extends AroundClosure {
    public UploadSuccessClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedbackEditActivity.onUploadSuccess_aroundBody6((FeedbackEditActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
