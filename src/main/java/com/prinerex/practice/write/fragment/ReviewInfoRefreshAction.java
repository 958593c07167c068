package com.prinerex.practice.write.fragment;

import com.prinerex.common.http.model.resp.ModelFontBookReviewInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-closure that runs the woven body of
 * FontBookWritePracticeReviewFragment#refreshReviewInfo.
 */
public class ReviewInfoRefreshAction extends AroundClosure {
    /**
     * state holds the fragment at index 0, then two arguments in parameter order, with the
     * JoinPoint last.
     */
    public ReviewInfoRefreshAction(Object[] state) {
        super(state);
    }

    /**
     * args is ignored, since all values come from state by index. run always returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontBookWritePracticeReviewFragment.refreshReviewInfo_aroundBody0((FontBookWritePracticeReviewFragment) state[0],
                Conversions.booleanValue(state[1]), (ModelFontBookReviewInfo) state[2], (JoinPoint) state[3]);
        return null;
    }
}
