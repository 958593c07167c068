/*
 * AspectJ around-closure whose run calls
 * CopyWritingPreviewFragment.uploadCopypicFinished_aroundBody4 with the fragment, the
 * ModelBookCopyCreateResponse at state index 1, and the join point. The arguments passed to run
 * are ignored.
 */
package com.prinerex.function.writing.fragment;

import com.prinerex.common.http.model.resp.ModelBookCopyCreateResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadCopypicFinishedAction extends AroundClosure {
    public UploadCopypicFinishedAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CopyWritingPreviewFragment.uploadCopypicFinished_aroundBody4((CopyWritingPreviewFragment) state[0], (ModelBookCopyCreateResponse) state[1], (JoinPoint) state[2]);
        return null;
    }
}
