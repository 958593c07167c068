/*
 * Holds the state of an intercepted OpenClassDetailFragment call. run ignores its parameter and
 * calls updateViewImpl with the fragment in state[0], an OpenClassInfo in state[1] and the join
 * point in state[2].
 */
package com.prinerex.openclass.fragment;

import com.prinerex.common.http.model.resp.ModelOpenClassInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateViewClosure extends AroundClosure {
    public UpdateViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OpenClassDetailFragment.updateViewImpl((OpenClassDetailFragment)state[0], (ModelOpenClassInfo.OpenClassInfo)state[1], (JoinPoint)state[2]);
        return null;
    }
}
