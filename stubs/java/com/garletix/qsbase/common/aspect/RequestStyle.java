// Stands in for the qsbase framework: names the host style of an HTTP method ("javaHost", "payHost").
package com.garletix.qsbase.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestStyle {
    String value();
}
