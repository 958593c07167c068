/*
 * Unpacks the state array that register fills, in the order builder, view, join point, and passes
 * those values to PreviewHelper.Builder.registerAdvice, which installs the click listener.
 */
package com.prinerex.common.widget.preview;

import android.view.View;

/****************异步 AOP 自动生成的代码 start******************/
@SuppressWarnings("unchecked")
public class RegisterTargetTask extends org.aspectj.runtime.internal.AroundClosure {
    public RegisterTargetTask(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PreviewHelper.Builder.registerAdvice((PreviewHelper.Builder) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
/****************异步 AOP 自动生成的代码 end******************/
