/*
 * Holds the body of MessageFragment.updateMessageTips as an AspectJ around closure, so an aspect
 * can run it later with its saved state.
 */
package com.prinerex.user.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public
class MessageTipsClosure extends AroundClosure {
    @Override public Object run(Object[] state) {
        // The state order is fragment first, JoinPoint second; null is returned since the call
        // yields no value.
        MessageFragment.updateMessageTips_aroundBody0((MessageFragment)this.state[0],(JoinPoint)this.state[1]); return null;
    }

    public MessageTipsClosure(Object[] state) {
        super(state);
    }
}
