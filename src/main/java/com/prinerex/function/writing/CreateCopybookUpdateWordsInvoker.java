/*
 * Around-closure that calls CreateCopybookEditActivity.updateWordsAfterSourceSelected_aroundBody6
 * with the activity in state[0] and the JoinPoint in state[1]. It ignores args and returns null.
 */
package com.prinerex.function.writing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateCopybookUpdateWordsInvoker extends AroundClosure {
    public CreateCopybookUpdateWordsInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CreateCopybookEditActivity.updateWordsAfterSourceSelected_aroundBody6((CreateCopybookEditActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
