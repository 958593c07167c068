/*
 * Around-closure for the upload-error body: run ignores its args, reads the activity, the error
 * string and the JoinPoint from state slots 0 to 2, calls uploadCopyPicError_aroundBody4 with them
 * and returns null.
 */
package com.prinerex.function.writingcopyfinish;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadCopyPicErrorClosure extends AroundClosure {

	public UploadCopyPicErrorClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		ChallengeBookScoreShowActivity challengeBookScoreShowActivity = (ChallengeBookScoreShowActivity) this.state[0];
		String error = (String) this.state[1];
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		ChallengeBookScoreShowActivity.uploadCopyPicError_aroundBody4(challengeBookScoreShowActivity, error, joinPoint);
		return null;
	}
}
