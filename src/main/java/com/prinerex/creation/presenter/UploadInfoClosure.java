/*
 * Holds the presenter, request and join point so an AspectJ around advice can later run
 * uploadInfoWhenVerifyCodeSuccess_aroundBody6 with them.
 */
package com.prinerex.creation.presenter;

import com.prinerex.common.http.model.req.ModelSirCertificationReq;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadInfoClosure extends AroundClosure {
    public UploadInfoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts expect slot 0 to hold the presenter, slot 1 the request and slot 2 the join
        // point; any other layout throws ClassCastException.
        SirCertificationPresenter.uploadInfoWhenVerifyCodeSuccess_aroundBody6((SirCertificationPresenter) state[0], (ModelSirCertificationReq) state[1], (JoinPoint) state[2]);
        return null;
    }
}
