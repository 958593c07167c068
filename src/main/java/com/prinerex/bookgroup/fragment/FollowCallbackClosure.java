package com.prinerex.bookgroup.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs onRequestFollowCallback_aroundBody4; state[1] and state[2] go through Conversions.booleanValue, and
 * state[3] is the join point.
 */
public class FollowCallbackClosure extends AroundClosure {
   public FollowCallbackClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BookGroupDetailFragment.onRequestFollowCallback_aroundBody4((BookGroupDetailFragment)state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
      return null;
   }
}
