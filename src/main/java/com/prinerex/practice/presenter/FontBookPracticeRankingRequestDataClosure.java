/*
 * Lets AspectJ around advice proceed into requestPracticeRankingData: run ignores its own
 * argument, unpacks state as presenter, two Strings and join point in that order, calls the body
 * and returns null.
 */
package com.prinerex.practice.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FontBookPracticeRankingRequestDataClosure extends AroundClosure {
    public FontBookPracticeRankingRequestDataClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        FontBookPracticeRankingListPresenter.requestPracticeRankingData_aroundBody0((FontBookPracticeRankingListPresenter) state[0],
                (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
