/*
 * Holds a BookGroupDetailFragment, a ModelBookGroupInfo and a join point in state. run passes them
 * to updateHeader_aroundBody0 in that order and ignores its args.
 */
package com.prinerex.bookgroup.fragment;

import com.prinerex.common.http.model.resp.ModelBookGroupInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateHeaderClosure extends AroundClosure {
   public UpdateHeaderClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BookGroupDetailFragment.updateHeader_aroundBody0((BookGroupDetailFragment)state[0], (ModelBookGroupInfo)state[1], (JoinPoint)state[2]);
      return null;
   }
}
