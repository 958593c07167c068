/*
 * AspectJ around-closure: run passes the fragment in slot 0, a Bitmap in slot 1 and the JoinPoint
 * in slot 2 to BookDetailFragment.savePic_aroundBody6, then returns null.
 */
package com.prinerex.bookdetail.fragment;

import android.graphics.Bitmap;

import org.aspectj.runtime.internal.AroundClosure;

public class SavePicClosure extends AroundClosure {
  public SavePicClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailFragment.savePic_aroundBody6((BookDetailFragment) state[0],(Bitmap) state[1],(org.aspectj.lang.JoinPoint) state[2]);
    return null;
  }
}
