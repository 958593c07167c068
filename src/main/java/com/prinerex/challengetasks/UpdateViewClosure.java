/*
 * Holds updateView's receiver, list and join point so ThreadAspect can run the body later.
 */
package com.prinerex.challengetasks;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateViewClosure extends AroundClosure {
    public UpdateViewClosure(Object[] state) {super(state);}

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args and unpacks state in the order updateView packed it; always returns null.
        TaskMainActivity.updateView_aroundBody0((TaskMainActivity) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
