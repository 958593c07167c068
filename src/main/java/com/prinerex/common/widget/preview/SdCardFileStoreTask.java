/*
 * Unpacks the state array that storeSdCardFile fills, in the order listener, file, join point, and
 * passes those values to PreviewClickListener.storeSdCardFileAdvice, which copies the file.
 */
package com.prinerex.common.widget.preview;

import java.io.File;

/****************异步 AOP 自动生成的代码 start******************/
@SuppressWarnings("unchecked")
public class SdCardFileStoreTask extends org.aspectj.runtime.internal.AroundClosure {
    public SdCardFileStoreTask(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PreviewClickListener.storeSdCardFileAdvice((PreviewClickListener) state[0], (File) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
/****************异步 AOP 自动生成的代码 end******************/
