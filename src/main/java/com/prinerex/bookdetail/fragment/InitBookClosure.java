/*
 * AspectJ around-closure: run casts state slots 0 and 1 and calls
 * BookDetailFragment.initBook_aroundBody10, always returning null.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public class InitBookClosure extends AroundClosure {
  public InitBookClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailFragment.initBook_aroundBody10((BookDetailFragment) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return null;
  }
}
