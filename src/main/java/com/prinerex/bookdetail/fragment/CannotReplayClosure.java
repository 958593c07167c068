/*
 * AspectJ around-closure: run casts state slots 0 and 1 and calls
 * BookDetailFragment.cannotReplay_aroundBody0, always returning null.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public class CannotReplayClosure extends AroundClosure {
  public CannotReplayClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailFragment.cannotReplay_aroundBody0((BookDetailFragment) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return null;
  }
}
