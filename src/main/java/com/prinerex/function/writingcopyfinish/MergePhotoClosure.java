/*
 * Around-closure for the merge-photo body: run ignores its args and calls
 * showMergePhoto_aroundBody2 with the activity from state[0] and the JoinPoint from state[1], then
 * returns null.
 */
package com.prinerex.function.writingcopyfinish;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MergePhotoClosure extends AroundClosure {

	public MergePhotoClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		ChallengeBookScoreShowActivity challengeBookScoreShowActivity = (ChallengeBookScoreShowActivity) this.state[0];
		JoinPoint joinPoint = (JoinPoint) this.state[1];
		ChallengeBookScoreShowActivity.showMergePhoto_aroundBody2(challengeBookScoreShowActivity, joinPoint);
		return null;
	}
}
