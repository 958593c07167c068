/*
 * Around-closure for CreateCopybookEditActivity's checkMusic_aroundBody4. run ignores its args and
 * takes the activity, a String and the JoinPoint from state slots 0 to 2. It calls that static
 * method with them and returns null.
 */
package com.prinerex.function.writing;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateCopybookCheckMusicInvoker extends AroundClosure {
    public CreateCopybookCheckMusicInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CreateCopybookEditActivity.checkMusic_aroundBody4((CreateCopybookEditActivity) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
