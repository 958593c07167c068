/*
 * Saves the fragment, a ModelFontBookRecommendData and the JoinPoint by position in its state
 * array; run reads them back from indexes 0 to 2, replays the wrapped updateRecommendFontGroup
 * body and returns null.
 */
package com.prinerex.practice.fragment;

import com.prinerex.common.http.model.resp.ModelFontBookRecommendData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of PracticeMainFragment.updateRecommendFontGroup. */
public class UpdateRecommendFontGroupClosure extends AroundClosure {
    public UpdateRecommendFontGroupClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PracticeMainFragment.updateRecommendFontGroup_aroundBody0((PracticeMainFragment) state[0], (ModelFontBookRecommendData) state[1], (JoinPoint) state[2]);
        return null;
    }
}
