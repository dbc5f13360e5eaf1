/*
 * Gson exclusion rule: a field is skipped when it carries an Ignore annotation whose ignoreParse()
 * is true, and no class is ever skipped.
 */
package com.cydetec.common.vr.browser.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;
import java.util.Collection;

public class IgnoreStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Collection<Annotation> annotations = f.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == Ignore.class) {
                Ignore ignore = (Ignore) annotation;
                // An Ignore with ignoreParse() false keeps the field in the JSON.
                if (ignore.ignoreParse()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
