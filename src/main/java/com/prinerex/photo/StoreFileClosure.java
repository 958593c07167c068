/*
 * AspectJ around closure whose run unpacks the activity, URL and join point stored by storeFile,
 * in that order. It calls storeFile_aroundBody0 to do the save and always returns null.
 */
package com.prinerex.photo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StoreFileClosure extends AroundClosure {
    public StoreFileClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhotoViewpagerActivity.storeFile_aroundBody0((PhotoViewpagerActivity)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
