/*
 * Holds the arguments of one updateSirInfo call so that ThreadAspect can run updateSirInfoBody
 * with them.
 */
package com.prinerex.creation;

public class UpdateSirInfoClosure extends org.aspectj.runtime.internal.AroundClosure{
    public UpdateSirInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Ignores the args parameter and uses the constructor's state array: activity, data, then
        // join point.
        Object[] state = this.state;
        CreationHomeActivity.updateSirInfoBody( ((com.prinerex.creation.CreationHomeActivity)state[0]), ((com.prinerex.common.http.model.resp.ModelSirCertificationInfo)state[1]),  (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
