/*
 * Runtime annotation on activity classes. @Inherited makes subclasses of a marked activity share
 * its setting unless they declare their own.
 */
package com.cydetec.common.dig.refer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity class for the page analytics; ignore = true leaves it out of the page stack.
 */
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface DigRefer {
    boolean ignore() default false;
}
