/*
 * Wraps a deferred call to OssDownloadUtil.tryDownloadAliyunOssPrivateFile_aroundBody2 in an
 * AspectJ AroundClosure, letting around advice decide when the private-file download body runs.
 */
package com.prinerex.practice.write.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * tryDownloadAliyunOssPrivateFile 的环绕闭包
 */
public class TryDownloadAliyunOssPrivateFileClosure extends AroundClosure {
    public TryDownloadAliyunOssPrivateFileClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Each slot is cast to the body's parameter type in order, so a state array built in a
        // different order fails with ClassCastException; run always returns null.
        Object[] state = this.state;
        OssDownloadUtil.tryDownloadAliyunOssPrivateFile_aroundBody2((OssDownloadUtil) state[0],
                (String) state[1],
                (String) state[2],
                (String) state[3],
                (OssDownloadUtil.OssDownloadUtilListener) state[4],
                (JoinPoint) state[5]);
        return null;
    }
}
