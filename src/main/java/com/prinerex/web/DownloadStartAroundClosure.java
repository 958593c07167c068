/*
 * Carries one download request through PermissionAspect: the state array holds the activity, the
 * five download values and the join point, and run unpacks them into
 * WebViewActivity.onDownloadStartBody.
 */
package com.prinerex.web;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DownloadStartAroundClosure extends AroundClosure {
    public DownloadStartAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebViewActivity.onDownloadStartBody((WebViewActivity) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], Conversions.longValue(state[5]), (JoinPoint) state[6]);
        return null;
    }
}
