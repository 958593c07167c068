package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure carrying three state slots: the fragment, one value and the join point.
 */
public class OnProgressShowClosure extends AroundClosure {
  public OnProgressShowClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    // state[1] goes through Conversions.intValue before the call, so the slot order must match
    // the target's parameters.
    BookDetailFragment.onProgressShow_aroundBody16((BookDetailFragment) state[0],Conversions.intValue(state[1]),(org.aspectj.lang.JoinPoint) state[2]);
    return null;
  }
}
