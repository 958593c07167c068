/*
 * Lets AspectJ advice proceed into jumpToPayH5 by calling the static jumpToPayH5_aroundBody8 of
 * OpenVideoDetailActivity with arguments taken from its state array.
 */
package com.prinerex.openvideo;

import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original jumpToPayH5 body.
 */
public class JumpToPayH5AroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public JumpToPayH5AroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots are positional: 0 the activity, 1 the ModelOpenClassPayOrder, 2 the JoinPoint; the
        // body returns nothing, so run yields null.
        OpenVideoDetailActivity.jumpToPayH5_aroundBody8((OpenVideoDetailActivity) state[0], (ModelOpenClassPayOrder) state[1], (JoinPoint) state[2]);
        return null;
    }
}
