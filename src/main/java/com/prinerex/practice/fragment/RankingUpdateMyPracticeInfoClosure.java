package com.prinerex.practice.fragment;

import com.prinerex.common.http.model.resp.ModelPracticePeopleInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/* Around-advice closure that runs the original body of FontBookPracticeRankingListFragment.updateMyPracticeInfo. */
public class RankingUpdateMyPracticeInfoClosure extends AroundClosure {
    public RankingUpdateMyPracticeInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads fragment, model, the value at index 2 (unboxed by Conversions.intValue) and JoinPoint by
        // position; the constructor's array must follow this order.
        Object[] state = this.state;
        FontBookPracticeRankingListFragment.updateMyPracticeInfo_aroundBody2((FontBookPracticeRankingListFragment) state[0], (ModelPracticePeopleInfo) state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
