/*
 * Tells Gson to leave out, on both reading and writing, any field carrying an Ignore annotation
 * whose ignoreParse is true; whole classes are never skipped.
 */
package com.cydetec.common.browser.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.annotation.Annotation;
import java.util.Collection;

public class IgnoreStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        Collection<Annotation> annotations = f.getAnnotations();
        for (Annotation a : annotations) {
            // Only Ignore itself is matched here, and an Ignore with ignoreParse set to false
            // keeps the field in.
            if (a.annotationType() == Ignore.class && ((Ignore) a).ignoreParse()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
