/*
 * Closure whose run reads its constructor state as the item, font id and join point, in that
 * order. It calls TypefaceListAdapterItem.requestUsingBody, ignores its own arguments and returns
 * null.
 */
package com.prinerex.practice.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RequestUsingClosure extends AroundClosure {

   public RequestUsingClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
       TypefaceListAdapterItem.requestUsingBody((TypefaceListAdapterItem)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
