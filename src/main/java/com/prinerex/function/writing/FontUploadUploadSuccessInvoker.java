/*
 * Around-closure that calls FontUploadActivity.uploadSuccess_aroundBody4 with the activity, two
 * BaseModel values and the JoinPoint, taken in that order from state slots 0 to 3. args are
 * ignored and null is returned.
 */
package com.prinerex.function.writing;

import com.prinerex.common.http.model.BaseModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FontUploadUploadSuccessInvoker extends AroundClosure {
    public FontUploadUploadSuccessInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FontUploadActivity.uploadSuccess_aroundBody4((FontUploadActivity) state[0], (BaseModel) state[1], (BaseModel) state[2], (JoinPoint) state[3]);
        return null;
    }
}
