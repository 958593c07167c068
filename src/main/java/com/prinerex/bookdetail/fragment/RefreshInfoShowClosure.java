/*
 * AspectJ around-closure: run passes the fragment in slot 0, a ModelBookInfo in slot 1 and the
 * JoinPoint in slot 2 to BookDetailFragment.refreshInfoShow_aroundBody2, then returns null.
 */
package com.prinerex.bookdetail.fragment;

import com.prinerex.common.http.model.resp.ModelBookInfo;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshInfoShowClosure extends AroundClosure {
  public RefreshInfoShowClosure(Object[] args) {
    super(args);
  }
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state  = this.state;
    BookDetailFragment.refreshInfoShow_aroundBody2((BookDetailFragment) state[0],(ModelBookInfo) state[1],(org.aspectj.lang.JoinPoint) state[2]);
    return null;
  }
}
