/*
 * Carries an updateView call into ThreadAspect. The state array holds the fragment, the diamond
 * data and the join point; run casts them in that order, calls updateView_aroundBody0 and returns
 * null because the body returns nothing.
 */
package com.prinerex.account.fragment;

import com.prinerex.common.http.model.resp.ModelUserInfoDiamonds;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RechargeGoodsUpdateViewClosure extends AroundClosure {
  public RechargeGoodsUpdateViewClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] fields = this.state;
    RechargeGoodsListFragment.updateView_aroundBody0((RechargeGoodsListFragment) fields[0], (ModelUserInfoDiamonds.ModelUserInfoDiamondsData) fields[1], (JoinPoint) fields[2]);
    return null;
  }
}
