package com.cydetec.common.dig.analytics.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * this is an annotation to set code segment id for activity
 */
@Documented
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Pid {
    /**
     * code segment id. It should not be empty or null
     *
     * @return code segment id for example "achievement_sales_list"
     */
    String value();
}
