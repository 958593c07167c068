package com.prinerex.bookdetail.fragment;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure with four slots: the fragment, two values and the join point.
 */
public class UpdateTopStateClosure extends AroundClosure {
  public UpdateTopStateClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    // state[1] goes through Conversions.intValue and state[2] through Conversions.booleanValue. The
    // order must match the target's parameters.
    BookDetailFragment.updateTopState_aroundBody24((BookDetailFragment) state[0],Conversions.intValue(state[1]),Conversions.booleanValue(state[2]),(org.aspectj.lang.JoinPoint) state[3]);
    return null;
  }
}
