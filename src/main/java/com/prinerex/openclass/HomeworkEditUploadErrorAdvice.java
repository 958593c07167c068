/*
 * AspectJ around closure that replays OpenClassHomeworkEditActivity.onUploadError_aroundBody4
 * using the activity, String and JoinPoint held in its state array.
 */
package com.prinerex.openclass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeworkEditUploadErrorAdvice extends AroundClosure {
    public HomeworkEditUploadErrorAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        // The run argument is ignored. The casts need the activity at slot 0, a String at 1 and a
        // JoinPoint at 2. The result is null.
        OpenClassHomeworkEditActivity.onUploadError_aroundBody4((OpenClassHomeworkEditActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
