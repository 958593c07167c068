/*
 * AspectJ around closure whose run ignores its argument and unpacks its stored state in order
 * (adapter, int, boolean, join point). It passes these to
 * ExerciseWritingHeaderAdapter.setTabSelectedIndex_aroundBody0 and always returns null.
 */
package com.prinerex.personalfont;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TabSelectedIndexClosure extends AroundClosure {
    public TabSelectedIndexClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ExerciseWritingHeaderAdapter.setTabSelectedIndex_aroundBody0((ExerciseWritingHeaderAdapter)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
