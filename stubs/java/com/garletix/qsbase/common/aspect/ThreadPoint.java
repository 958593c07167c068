// Stands in for the qsbase framework: marks a method that runs on the given kind of thread (see ThreadAspect).
package com.garletix.qsbase.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThreadPoint {
    ThreadType value();
}
