/*
 * Holds the state of an intercepted OpenClassOperationListFragment call. run ignores its parameter
 * and calls showViewsImpl with the fragment in state[0], the ModelOpenClassInfo in state[1] and
 * the join point in state[2].
 */
package com.prinerex.openclass.fragment;

import com.prinerex.common.http.model.resp.ModelOpenClassInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowViewsClosure extends AroundClosure {
    public ShowViewsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OpenClassOperationListFragment.showViewsImpl((OpenClassOperationListFragment)state[0], (ModelOpenClassInfo)state[1], (JoinPoint)state[2]);
        return null;
    }
}
