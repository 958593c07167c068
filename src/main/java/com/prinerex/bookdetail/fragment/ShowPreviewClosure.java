/*
 * AspectJ around-closure: run passes the fragment in slot 0, four Strings in slots 1 to 4 and the
 * JoinPoint in slot 5 to BookDetailFragment.showPreview_aroundBody4, returning null.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public class ShowPreviewClosure extends AroundClosure {
  public ShowPreviewClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailFragment.showPreview_aroundBody4((BookDetailFragment) state[0],(java.lang.String) state[1],(java.lang.String) state[2],(java.lang.String) state[3],(java.lang.String) state[4],(org.aspectj.lang.JoinPoint) state[5]);
    return null;
  }
}
