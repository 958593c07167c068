/*
 * An AspectJ around closure for the permission check. Its state holds the activity, a boxed long
 * that Conversions.longValue turns back into a primitive, and the join point, all passed to
 * checkPermission_aroundBody0.
 */
package com.prinerex.old;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WelcomeCheckPermissionInvoker extends AroundClosure {

    public WelcomeCheckPermissionInvoker(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomeActivity.checkPermission_aroundBody0((WelcomeActivity) state[0], Conversions.longValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
