package com.prinerex.moment.detail;

import com.prinerex.common.http.model.BaseModel;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ around-closure that invokes the woven body of afterDoFavour.
 */
public class MomentFavourAroundClosure extends org.aspectj.runtime.internal.AroundClosure {
    /**
     * Same state layout as the commented closure: activity, model, boxed boolean, join point.
     */
    public MomentFavourAroundClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Conversions.booleanValue unboxes state[2] to a boolean. The run() args are not used.
        MomentDetailActivity.afterDoFavour_aroundBody8((MomentDetailActivity) this.state[0], (BaseModel) this.state[1], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (JoinPoint) this.state[3]);
        return null;
    }
}
