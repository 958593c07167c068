/*
 * Holds the fragment, bitmap, string and join point of one intercepted call and, when run, passes
 * them to showSkinBgPic_aroundBody2, returning null.
 */
package com.prinerex.home.fragment;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven body of MineFragment#showSkinBgPic.
 */
public class MineFragmentSkinBgPicClosure extends AroundClosure {

    public MineFragmentSkinBgPicClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        // state must hold these four values at indexes 0 to 3 in this order, or a cast throws
        // ClassCastException.
        MineFragment.showSkinBgPic_aroundBody2((MineFragment) state[0], (Bitmap) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
