/*
 * Lets AspectJ advice proceed into updateView of OpenVideoDetailWebViewActivity through its static
 * updateView_aroundBody0, fed from the state array.
 */
package com.prinerex.openvideo;

import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-advice closure that runs the original updateView body.
 */
public class UpdateViewAroundBody extends org.aspectj.runtime.internal.AroundClosure {

    public UpdateViewAroundBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots are positional: 0 the activity, 1 the ModelOpenVideoDetail, 2 the JoinPoint; the
        // body returns nothing, so run yields null.
        OpenVideoDetailWebViewActivity.updateView_aroundBody0((OpenVideoDetailWebViewActivity) state[0], (ModelOpenVideoDetail) state[1], (JoinPoint) state[2]);
        return null;
    }
}
