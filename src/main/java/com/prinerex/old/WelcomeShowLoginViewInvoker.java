/*
 * An AspectJ around closure whose run passes the stored activity and join point to
 * WelcomeActivity.showLoginView_aroundBody2. It returns null and ignores the args it is given.
 */
package com.prinerex.old;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WelcomeShowLoginViewInvoker extends AroundClosure {

    public WelcomeShowLoginViewInvoker(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomeActivity.showLoginView_aroundBody2((WelcomeActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
