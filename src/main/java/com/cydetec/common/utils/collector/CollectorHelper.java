/*
 * Turns a class's public static fields and static getters into newline-separated name=value text
 * by reflection. Collector.NOT_AVAILABLE stands in wherever a value cannot be read or a handler
 * result is empty.
 */
package com.cydetec.common.utils.collector;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * What the collectors share: the line separator of their results, and the reading of a class's
 * constants and static getters as "name=value" lines.
 */
final class CollectorHelper {

    static final String SEPARATOR = "\n";

    private CollectorHelper() {
    }

    /** The public static fields of the class, one "prefix.NAME=value" line each. */
    static String collectConstants(Class<?> someClass, String prefix) {
        StringBuilder result = new StringBuilder();
        // getFields lists public fields, inherited ones included, and instance fields are skipped
        // below; with prefix "P", a static field X holding 3 yields the line P.X=3.
        for (Field field : someClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (!TextUtils.isEmpty(prefix)) {
                result.append(prefix).append('.');
            }
            result.append(field.getName()).append('=');
            try {
                Object value = field.get(null);
                // Object arrays are expanded with Arrays.toString so their elements show, while
                // primitive arrays go through String.valueOf.
                result.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            } catch (IllegalAccessException e) {
                result.append(Collector.NOT_AVAILABLE);
            }
            result.append(SEPARATOR);
        }
        return result.toString();
    }

    /** The results of the class's public static no-argument getters, one "name=value" line each. */
    static String collectStaticGettersResults(Class<?> someClass) {
        StringBuilder result = new StringBuilder();
        for (Method method : someClass.getMethods()) {
            String name = method.getName();
            // Keeps only static methods with no parameters whose names start with get or is;
            // getMethods lists public ones, inherited included.
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || !(name.startsWith("get") || name.startsWith("is")) || "getClass".equals(name)) {
                continue;
            }
            result.append(name).append('=');
            try {
                result.append(method.invoke(null));
            } catch (Exception e) {
                result.append(Collector.NOT_AVAILABLE);
            }
            result.append(SEPARATOR);
        }
        return result.toString();
    }

    /** A handler's result as it is kept: "N/A" when it gave nothing. */
    static String translate(String handlerId, String result) {
        return TextUtils.isEmpty(result) ? Collector.NOT_AVAILABLE : result;
    }
}
