/*
 * AspectJ around closure that replays OpenClassHomeworkEditActivity.onUploadSuccess_aroundBody6
 * using the activity, String and JoinPoint held in its state array.
 */
package com.prinerex.openclass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeworkEditUploadSuccessAdvice extends AroundClosure {
    public HomeworkEditUploadSuccessAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        // The run argument is ignored. The casts need the activity at slot 0, a String at slot 1
        // and a JoinPoint at slot 2. The result is null.
        OpenClassHomeworkEditActivity.onUploadSuccess_aroundBody6((OpenClassHomeworkEditActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
