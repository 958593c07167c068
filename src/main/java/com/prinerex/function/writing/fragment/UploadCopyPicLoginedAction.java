/*
 * AspectJ around-closure whose run calls
 * CopyWritingPreviewFragment.uploadCopyPicLogined_aroundBody0 with the fragment and join point
 * held at state indexes 0 and 1. It ignores its own arguments.
 */
package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadCopyPicLoginedAction extends AroundClosure {
    public UploadCopyPicLoginedAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        CopyWritingPreviewFragment.uploadCopyPicLogined_aroundBody0((CopyWritingPreviewFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
