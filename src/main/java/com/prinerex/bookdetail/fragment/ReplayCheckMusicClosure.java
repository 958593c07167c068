/*
 * AspectJ around-closure: run casts state slots 0 and 1 and calls
 * BookDetailReplayFragment.checkMusic_aroundBody0, always returning null.
 */
package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public class ReplayCheckMusicClosure extends AroundClosure {
  public ReplayCheckMusicClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailReplayFragment.checkMusic_aroundBody0((BookDetailReplayFragment) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return null;
  }
}
