/*
 * Links the around-advice closure to the ranking presenter: run ignores its arguments, unpacks by
 * index the state array that requestRankingList stored, calls requestRankingListBody and returns
 * null.
 */
package com.prinerex.ranking.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RankingListClosure extends AroundClosure {
    public RankingListClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BookRankingListPresenter.requestRankingListBody(
                (BookRankingListPresenter) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
