package com.prinerex.bookdetail.fragment;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure with seven state slots: the fragment, a File, four values and the join
 * point.
 */
public class OnVideoFinishedClosure extends AroundClosure {
  public OnVideoFinishedClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    // The slot order must match the target's parameters. Slots 2 to 5 pass through
    // Conversions.intValue or Conversions.longValue.
    BookDetailFragment.onVideoFinished_aroundBody18((BookDetailFragment) state[0],(File) state[1],Conversions.intValue(state[2]),Conversions.longValue(state[3]),Conversions.longValue(state[4]),Conversions.intValue(state[5]),(org.aspectj.lang.JoinPoint) state[6]);
    return null;
  }
}
