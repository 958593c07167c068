/*
 * Wraps a deferred call to FontBookUpdateUtil.afterAliyunTokenUploadFile_aroundBody6 in an AspectJ
 * AroundClosure, so around advice can run the upload body once it chooses to proceed.
 */
package com.prinerex.practice.write.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 上传文件
 */
public class AfterAliyunTokenUploadClosure extends AroundClosure {
    public AfterAliyunTokenUploadClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // The constructor's array must hold, in order, the FontBookUpdateUtil target, three
        // strings, the listener and the JoinPoint; run ignores its own argument and always returns
        // null.
        Object[] state = this.state;
        FontBookUpdateUtil.afterAliyunTokenUploadFile_aroundBody6((FontBookUpdateUtil) state[0],
                (String) state[1],
                (String) state[2],
                (String) state[3],
                (FontBookUpdateUtil.FontBookUploadOssListener) state[4],
                (JoinPoint) state[5]);
        return null;
    }
}
