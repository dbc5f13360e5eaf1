/*
 * Read at runtime by RouteRequestHandle.getMethodParamValues, which looks the name up among the
 * request's objects, then its bundle.
 */
package com.cydetec.router2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the request parameter that a routed method's argument takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

    String value();

    String desc() default "";
}
