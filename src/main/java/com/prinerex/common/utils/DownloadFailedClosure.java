package com.prinerex.common.utils;

import com.prinerex.common.http.model.resp.ModelBookInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for BookDownloadUtil.onDownloadFailed: state[0] target, state[1] passed through
 * Conversions.booleanValue, state[2] the ModelBookInfo, state[3] join point.
 */
public class DownloadFailedClosure extends AroundClosure {
    public DownloadFailedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BookDownloadUtil.onDownloadFailed_aroundBody4((BookDownloadUtil) state[0], Conversions.booleanValue(state[1]), (ModelBookInfo) state[2], (JoinPoint) state[3]);
        return null;
    }
}
