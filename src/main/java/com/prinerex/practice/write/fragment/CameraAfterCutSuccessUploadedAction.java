/*
 * Lets around advice resume afterCutSuccessUploaded: it casts the captured array's two entries and
 * calls the static body, returning null.
 */
package com.prinerex.practice.write.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the woven body of
 * FontBookCameraPracticeDetailFragment#afterCutSuccessUploaded.
 */
public class CameraAfterCutSuccessUploadedAction extends AroundClosure {
    public CameraAfterCutSuccessUploadedAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only two entries are read, the fragment at 0 and the JoinPoint at 1; any later entries
        // would be ignored.
        FontBookCameraPracticeDetailFragment.afterCutSuccessUploaded_aroundBody20((FontBookCameraPracticeDetailFragment) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
