/*
 * Closure that holds the item, image view, file path and join point, and runs
 * showPicAfterDownloadBody with them when ThreadAspect executes it.
 */
package com.prinerex.practice.write.adapter;

import android.widget.ImageView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowPicClosure extends AroundClosure {
    public ShowPicClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // run ignores its argument. The constructor array must be in the order item, view, path,
        // join point.
        ReviewDetailAdapterItem.showPicAfterDownloadBody((ReviewDetailAdapterItem) this.state[0], (ImageView) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
