/*
 * AspectJ around closure that replays OpenClassHomeworkEditActivity.refreshImages_aroundBody2
 * using the activity and JoinPoint held in its state array.
 */
package com.prinerex.openclass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeworkEditRefreshImagesAdvice extends AroundClosure {
    public HomeworkEditRefreshImagesAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        // The run argument is ignored. The casts need the activity at slot 0 and a JoinPoint at
        // slot 1, or they throw ClassCastException.
        OpenClassHomeworkEditActivity.refreshImages_aroundBody2((OpenClassHomeworkEditActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
