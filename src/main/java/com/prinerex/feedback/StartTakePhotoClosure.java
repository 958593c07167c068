/*
 * Around-closure for startTakePhoto. When the permission aspect proceeds, run unpacks the activity
 * and join point and calls startTakePhoto_aroundBody0.
 */
package com.prinerex.feedback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartTakePhotoClosure extends AroundClosure {
    public StartTakePhotoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FeedbackEditActivity.startTakePhoto_aroundBody0((FeedbackEditActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
