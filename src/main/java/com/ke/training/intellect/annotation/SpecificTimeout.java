/*
 * Declares a method annotation kept at runtime, carrying a duration and its time unit so
 * reflection can read them while the program runs.
 */
package com.ke.training.intellect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpecificTimeout {

    /**
     * 返回具体执行时间
     */
    int duration();

    /**
     * 执行时间单位
     */
    TimeUnit unit();
}
