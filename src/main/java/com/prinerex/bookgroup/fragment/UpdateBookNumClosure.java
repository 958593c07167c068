/*
 * Runs BookGroupDetailFragment.updateBookNum_aroundBody2 with the fragment from state[0], the
 * String from state[1] and the join point from state[2], ignoring run's args.
 */
package com.prinerex.bookgroup.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateBookNumClosure extends AroundClosure {
   public UpdateBookNumClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BookGroupDetailFragment.updateBookNum_aroundBody2((BookGroupDetailFragment)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
