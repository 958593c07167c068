// Stands in for the qsbase framework: marks a method that runs only after its runtime permissions are asked for (see PermissionAspect).
package com.garletix.qsbase.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
    String[] value() default {};

    boolean forceGoOn() default false;

    boolean showCustomDialog() default true;
}
