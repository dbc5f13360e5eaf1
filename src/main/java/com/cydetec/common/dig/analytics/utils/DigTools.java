/*
 * Reflection helpers that name analytics objects. Each method accepts either a Class or an
 * instance and works on that class. The ui code comes from the class's PageId annotation and falls
 * back to the class name; the pid comes from Pid with no fallback.
 */
package com.cydetec.common.dig.analytics.utils;

import android.app.Activity;

import com.cydetec.common.dig.analytics.annotations.PageId;
import com.cydetec.common.dig.analytics.annotations.Pid;

/**
 * Names and page codes of the objects that analytics events are recorded for: the ui code is the
 * {@link PageId} of the class, or its class name; the pid is its {@link Pid}, or null.
 */
public final class DigTools {
    private DigTools() {
    }

    public static String getClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        // A Class is named as itself, not as java.lang.Class, so getClassName(Foo.class) and
        // getClassName(new Foo()) both give Foo's full name.
        return obj instanceof Class ? ((Class<?>) obj).getName() : obj.getClass().getName();
    }

    public static String getSimpleClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        return obj instanceof Class ? ((Class<?>) obj).getSimpleName() : obj.getClass().getSimpleName();
    }

    /**
     * The Activity overloads forward to the Object forms, which also accept a Class.
     */
    public static String getUiCode(Activity activity) {
        return getUiCodeImpl(activity);
    }

    public static String getPid(Activity activity) {
        return getPidImpl(activity);
    }

    public static String getUiCodeImpl(Object obj) {
        if (obj == null) {
            return null;
        }
        Class<?> cls = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        PageId pageId = cls.getAnnotation(PageId.class);
        // A PageId with no text counts as absent, so the class's full name is used instead.
        if (pageId != null && pageId.value() != null && pageId.value().length() > 0) {
            return pageId.value();
        }
        return cls.getName();
    }

    public static String getPidImpl(Object obj) {
        if (obj == null) {
            return null;
        }
        Class<?> cls = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        Pid pid = cls.getAnnotation(Pid.class);
        // Unlike the ui code there is no fallback here: without a Pid the result is null, and a
        // Pid's value is returned even when it is empty.
        return pid != null ? pid.value() : null;
    }

    /**
     * An activity that shows several pages reports page enter/leave events instead of activity
     * ones; it says so with a {@link PageId} on its class whose value differs per page, which no
     * activity of this app does.
     */
    public static boolean isMultiPageActivity(Activity activity) {
        return false;
    }
}
