/*
 * An AspectJ around closure: run unpacks its state array as activity, login model and join point,
 * then calls WelcomeActivity.afterOneKeyLogin_aroundBody4. It ignores its own args and returns
 * null.
 */
package com.prinerex.old;

import com.prinerex.common.http.model.resp.ModelUserOneKeyLogin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WelcomeAfterOneKeyLoginInvoker extends AroundClosure {

    public WelcomeAfterOneKeyLoginInvoker(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomeActivity.afterOneKeyLogin_aroundBody4((WelcomeActivity) state[0], (ModelUserOneKeyLogin) state[1], (JoinPoint) state[2]);
        return null;
    }
}
