/*
 * AspectJ around closure whose run proceeds into CharacterDrawUtil.cannotReplayTooOld_aroundBody0,
 * passing the target from state[0] and the join point from state[1], then returns null.
 */
package com.prinerex.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CannotReplayTooOldClosure extends AroundClosure {
    public CannotReplayTooOldClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CharacterDrawUtil.cannotReplayTooOld_aroundBody0((CharacterDrawUtil) state[0], (JoinPoint) state[1]);
        return null;
    }
}
