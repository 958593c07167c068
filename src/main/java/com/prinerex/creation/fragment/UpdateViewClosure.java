/*
 * AroundClosure whose run casts stored state entries 0, 1 and 2 to the fragment, a
 * ModelSirInfo.InfoModel and the JoinPoint, then calls doUpdateView; that order must match the
 * array updateView builds.
 */
package com.prinerex.creation.fragment;

import com.prinerex.common.http.model.resp.ModelSirInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateViewClosure extends AroundClosure {

    public UpdateViewClosure(Object[] state) {
        super(state);
    }

    public java.lang.Object run(Object[] state) {
        Object[] args = this.state;
        SirCertificationFragment.doUpdateView((SirCertificationFragment) args[0], (ModelSirInfo.InfoModel) args[1], (JoinPoint) args[2]);
        return null;

    }
}
