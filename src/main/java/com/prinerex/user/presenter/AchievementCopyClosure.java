/*
 * Holds a call's receiver, arguments and join point so AspectJ around advice can later run the
 * copy-data request body.
 */
package com.prinerex.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AchievementCopyClosure extends AroundClosure {
    public AchievementCopyClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reads only the captured state and never args; slot 1 is unboxed from Boolean.
        AchievementCopyPresenter.requestAchievementCopyDataBody((AchievementCopyPresenter) state[0], Conversions.booleanValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
