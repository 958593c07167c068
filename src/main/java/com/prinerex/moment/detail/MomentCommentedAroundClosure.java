package com.prinerex.moment.detail;

import com.prinerex.common.http.model.BaseModel;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-closure that invokes the woven body of onMomentCommented.
 */
public class MomentCommentedAroundClosure extends org.aspectj.runtime.internal.AroundClosure {
    /**
     * The state array is read by position in run(): activity, model, a boxed boolean, then the join
     * point. The array built for this closure must keep that order and length.
     */
    public MomentCommentedAroundClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.booleanValue unboxes state[2] to a boolean for the woven body. The args
        // passed to run are ignored; only the captured state is used.
        MomentDetailActivity.onMomentCommented_aroundBody6((MomentDetailActivity) this.state[0], (BaseModel) this.state[1], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (JoinPoint) this.state[3]);
        // The woven body returns nothing, so the closure always yields null.
        return null;
    }
}
