/*
 * Saves four values in its state array: the fragment, a ModelTypefaceInfo, a FontDownloadModel and
 * the JoinPoint. run reads them back from indexes 0 to 3, replays the wrapped updateMyView body
 * with them and returns null, so the array must keep that order.
 */
package com.prinerex.practice.fragment;

import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.http.model.resp.ModelTypefaceInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of TypefaceDetailFragment.updateMyView. */
public class UpdateTypefaceDetailViewClosure extends AroundClosure {
    public UpdateTypefaceDetailViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TypefaceDetailFragment.updateMyView_aroundBody0((TypefaceDetailFragment) state[0], (ModelTypefaceInfo) state[1], (FontDownloadModel) state[2], (JoinPoint) state[3]);
        return null;
    }
}
