/*
 * A runtime-retained, inherited class annotation, so reflection on a subclass still finds it.
 */
package com.cydetec.sdk.mars;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Mars task properties of a task wrapper class (read by AbstractTaskWrapper.getProperties):
 * the short-link host and path, the channels it may go on, and its command id.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface TaskProperty {
    String host() default "";

    String path() default "";

    boolean shortChannel() default false;

    /**
     * By default a task goes only over the long link, and cmdId is -1 when none is given.
     */
    boolean longChannel() default true;

    int cmdId() default -1;
}
