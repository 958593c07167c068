/*
 * Lets AspectJ around advice proceed into requestHeaderData: run ignores its argument, casts the
 * captured state as presenter, two Strings and join point, and always returns null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FontBookDetailRequestHeaderDataClosure extends AroundClosure {
    public FontBookDetailRequestHeaderDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        FontBookDetailPresenter.requestHeaderData_aroundBody0((FontBookDetailPresenter) state[0], (String) state[1],
                (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
