/*
 * Around-closure that takes the activity, the Bundle and the JoinPoint from state slots 0 to 2 and
 * runs CreateCopybookEditActivity.initData_aroundBody0 with them. args are ignored and the result
 * is always null.
 */
package com.prinerex.function.writing;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateCopybookInitDataInvoker extends AroundClosure {
    public CreateCopybookInitDataInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CreateCopybookEditActivity.initData_aroundBody0((CreateCopybookEditActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
