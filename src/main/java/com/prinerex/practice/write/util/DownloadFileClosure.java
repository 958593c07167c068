/*
 * Wraps a deferred call to OssDownloadUtil.downloadFile_aroundBody0 in an AspectJ AroundClosure,
 * so around advice can start the download body when it proceeds.
 */
package com.prinerex.practice.write.util;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 描述：下载文件切面
 */
public class DownloadFileClosure extends AroundClosure {
    public DownloadFileClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // The captured state is read by fixed index: target, three strings, listener, then
        // JoinPoint; the argument passed to run is never used and the result is always null.
        Object[] state = this.state;
        OssDownloadUtil.downloadFile_aroundBody0(
                (OssDownloadUtil) state[0],
                (java.lang.String) state[1],
                (java.lang.String) state[2],
                (java.lang.String) state[3],
                (com.prinerex.practice.write.util.OssDownloadUtil.OssDownloadUtilListener) state[4],
                (org.aspectj.lang.JoinPoint) state[5]);

        return null;
    }
}
