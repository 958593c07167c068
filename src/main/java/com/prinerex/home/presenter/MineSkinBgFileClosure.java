/*
 * Closure for the file overload of getSkinBgBitmap; run calls MinePresenter.doGetSkinBgFile with
 * the stored presenter, file path, URL and join point, then returns null.
 */
package com.prinerex.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineSkinBgFileClosure extends AroundClosure {
    public MineSkinBgFileClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter.doGetSkinBgFile((MinePresenter) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
