/*
 * The closure used by updateCategoryView. run unpacks the fragment, the category data and the join
 * point from state in their packed order and calls the panel rebuild, ignoring run's args.
 */
package com.prinerex.bookgroup.fragment;

import com.prinerex.common.http.model.resp.ModelBookGroupCategoryList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateCategoryViewClosure extends AroundClosure {
   public UpdateCategoryViewClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BookGroupListMainFragment.updateCategoryView_aroundBody0((BookGroupListMainFragment)state[0], (ModelBookGroupCategoryList)state[1], (JoinPoint)state[2]);
      return null;
   }
}
