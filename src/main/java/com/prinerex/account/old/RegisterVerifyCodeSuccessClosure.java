/*
 * An AspectJ around-closure that runs RegisterActivity.verifyCodeSuccess_aroundBody0 when invoked.
 * Its state array must hold the activity at index 0 and the JoinPoint at index 1.
 */
package com.prinerex.account.old;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// 闭包：转调 RegisterActivity.verifyCodeSuccess 的织入方法体
public class RegisterVerifyCodeSuccessClosure extends AroundClosure {

    public RegisterVerifyCodeSuccessClosure(Object[] objects) {super(objects);}

    @Override
    public Object run(Object[] objects) {
        // run ignores its argument and uses the state captured by the constructor.
        Object[] state = this.state;
        RegisterActivity.verifyCodeSuccess_aroundBody0((RegisterActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
