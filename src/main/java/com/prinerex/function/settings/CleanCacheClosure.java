/*
 * Wraps a call to SettingsActivity.cleanCache_aroundBody0 as an AspectJ AroundClosure, so around
 * advice can run the cleanCache body using the activity and join point kept in state.
 */
package com.prinerex.function.settings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CleanCacheClosure extends AroundClosure {
    public CleanCacheClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingsActivity.cleanCache_aroundBody0((SettingsActivity) state[0], (JoinPoint) state[1]);
        return null;
    }

}
