/*
 * Around-closure for the upload-success body: run unpacks the activity, five strings, an int
 * unboxed from state[6] by Conversions.intValue, and the JoinPoint in state[7]. It passes them to
 * onUploadSuccess_aroundBody0 and returns null.
 */
package com.prinerex.function.writingcopyfinish;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadSuccessClosure extends AroundClosure {

	public UploadSuccessClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChallengeBookScoreShowActivity.onUploadSuccess_aroundBody0((ChallengeBookScoreShowActivity) state[0],
				(String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5],
				org.aspectj.runtime.internal.Conversions.intValue(state[6]), (JoinPoint) state[7]);
		return null;
	}
}
