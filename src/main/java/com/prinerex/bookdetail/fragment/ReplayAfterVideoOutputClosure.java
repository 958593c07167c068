/*
 * AspectJ around-closure: run casts state slots 0 and 1 and calls
 * BookDetailReplayFragment.afterVideoOutput_aroundBody18, always returning null.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public class ReplayAfterVideoOutputClosure extends AroundClosure {
  public ReplayAfterVideoOutputClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailReplayFragment.afterVideoOutput_aroundBody18((BookDetailReplayFragment) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return null;
  }
}
