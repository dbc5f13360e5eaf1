/*
 * Kept in class files but not at runtime, so the router never reads it by reflection; its URIs
 * reach the router only through the route table helpers.
 */
package com.cydetec.router2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page or a static method with the route URIs that open it. The route tables
 * (com.cydetec.router2.*RouteTableHelper) list what carries this annotation.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Route {

    String[] value();

    String desc() default "";
}
