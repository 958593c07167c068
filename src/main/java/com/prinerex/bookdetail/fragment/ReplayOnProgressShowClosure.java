package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure for BookDetailReplayFragment. Its slots are the fragment, one value and
 * the join point.
 */
public class ReplayOnProgressShowClosure extends AroundClosure {
  public ReplayOnProgressShowClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    // state[1] goes through Conversions.intValue. The slot order must match the target's parameters.
    BookDetailReplayFragment.onProgressShow_aroundBody12((BookDetailReplayFragment) state[0],Conversions.intValue(state[1]),(org.aspectj.lang.JoinPoint) state[2]);
    return null;
  }
}
