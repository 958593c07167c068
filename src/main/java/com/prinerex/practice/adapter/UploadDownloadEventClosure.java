/*
 * Closure whose run reads its constructor state as the item and join point, in that order, calls
 * TypefaceListAdapterItem.upLoadDownloadEventBody, ignores its own arguments and returns null.
 */
package com.prinerex.practice.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadDownloadEventClosure extends AroundClosure {

   public UploadDownloadEventClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
       TypefaceListAdapterItem.upLoadDownloadEventBody((TypefaceListAdapterItem)state[0], (JoinPoint)state[1]);
      return null;
   }
}
