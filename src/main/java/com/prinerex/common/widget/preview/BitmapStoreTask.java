/*
 * Unpacks the state array that storeBitmap fills, in the order listener, bitmap, join point, and
 * passes those values to PreviewClickListener.storeBitmapAdvice, which writes the PNG file.
 */
package com.prinerex.common.widget.preview;

import android.graphics.Bitmap;

/****************异步 AOP 自动生成的代码 start******************/
@SuppressWarnings("unchecked")
public class BitmapStoreTask extends org.aspectj.runtime.internal.AroundClosure {
    public BitmapStoreTask(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PreviewClickListener.storeBitmapAdvice((PreviewClickListener) state[0], (Bitmap) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
/****************异步 AOP 自动生成的代码 end******************/
