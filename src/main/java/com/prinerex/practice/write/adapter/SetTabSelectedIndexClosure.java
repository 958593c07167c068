/*
 * Closure that carries an adapter, two boxed ints, a boxed boolean and a join point, and calls
 * FontBookPracticeHeaderAdapter.setTabSelectedIndex_aroundBody0 with them.
 */
package com.prinerex.practice.write.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetTabSelectedIndexClosure extends AroundClosure {
    public SetTabSelectedIndexClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // run ignores its argument and reads the array given to the constructor. Entries must
        // appear in this order, and entries 1 to 3 are unboxed through Conversions.
        FontBookPracticeHeaderAdapter.setTabSelectedIndex_aroundBody0((FontBookPracticeHeaderAdapter) this.state[0], Conversions.intValue(this.state[1]), Conversions.intValue(this.state[2]), Conversions.booleanValue(this.state[3]), (JoinPoint) this.state[4]);
        return null;
    }
}
