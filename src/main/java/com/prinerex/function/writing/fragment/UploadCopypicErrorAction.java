/*
 * AspectJ around-closure whose run calls CopyWritingPreviewFragment.uploadCopypicError_aroundBody2
 * with the fragment, a String at state index 1, and the join point, then returns null.
 */
package com.prinerex.function.writing.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadCopypicErrorAction extends AroundClosure {
    public UploadCopypicErrorAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopyWritingPreviewFragment.uploadCopypicError_aroundBody2((CopyWritingPreviewFragment) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
