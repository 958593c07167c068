/*
 * Wraps a deferred call to FontBookUpdateUtil.updateFontBookChar_aroundBody8 in an AspectJ
 * AroundClosure, so around advice can proceed into the character-update body later.
 */
package com.prinerex.practice.write.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * updateFontBookChar 的环绕闭包
 */
public class UpdateFontBookCharClosure extends AroundClosure {
    public UpdateFontBookCharClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Slots 3 and 4 hold boxed ints and slot 5 a boxed boolean, which Conversions unboxes back
        // to primitives; the JoinPoint sits last at index 7, and run always returns null.
        Object[] state = this.state;
        FontBookUpdateUtil.updateFontBookChar_aroundBody8((FontBookUpdateUtil) state[0],
                (String) state[1],
                (String) state[2],
                Conversions.intValue(state[3]),
                Conversions.intValue(state[4]),
                Conversions.booleanValue(state[5]),
                (FontBookUpdateUtil.FontBookUploadOssListener) state[6],
                (JoinPoint) state[7]);
        return null;
    }
}
