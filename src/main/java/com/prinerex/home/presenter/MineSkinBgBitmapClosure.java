/*
 * Closure for the URL overload of getSkinBgBitmap; run calls MinePresenter.doGetSkinBgBitmap with
 * the stored presenter, URL and join point, then returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineSkinBgBitmapClosure extends AroundClosure {
    public MineSkinBgBitmapClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter.doGetSkinBgBitmap((MinePresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
