/*
 * Around-closure whose run ignores args. It passes the activity in state[0] and the JoinPoint in
 * state[1] to CreateCopybookEditActivity.doTakeCamera_aroundBody2, then returns null.
 */
package com.prinerex.function.writing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateCopybookDoTakeCameraInvoker extends AroundClosure {
    public CreateCopybookDoTakeCameraInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CreateCopybookEditActivity.doTakeCamera_aroundBody2((CreateCopybookEditActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
