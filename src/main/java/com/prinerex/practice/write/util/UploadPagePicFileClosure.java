/*
 * Wraps a deferred call to FontBookUpdateUtil.uploadPagePicFile_aroundBody4 in an AspectJ
 * AroundClosure, so around advice can proceed into the page-picture upload body.
 */
package com.prinerex.practice.write.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * uploadPagePicFile 的环绕闭包
 */
public class UploadPagePicFileClosure extends AroundClosure {
    public UploadPagePicFileClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Only slot 3 is a boxed int, unboxed by Conversions.intValue; the rest are cast directly,
        // with the listener at 6 and the JoinPoint at 7, and run returns null.
        Object[] state = this.state;
        FontBookUpdateUtil.uploadPagePicFile_aroundBody4((FontBookUpdateUtil) state[0],
                (String) state[1],
                (String) state[2],
                Conversions.intValue(state[3]),
                (String) state[4],
                (String) state[5],
                (FontBookUpdateUtil.FontBookUploadOssListener) state[6],
                (JoinPoint) state[7]);
        return null;
    }
}
