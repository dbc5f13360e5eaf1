/*
 * Kept at runtime and allowed on fields only, so it can be read by reflection while a field list
 * is parsed.
 */
package com.cydetec.common.vr.browser.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that the VR DataParseUtil's Gson skips when ignoreParse is true.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
    boolean ignoreParse() default true;
}
