package com.cydetec.router2.util;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SerializableUtils {

    /**
     * Checks that every element is null, Serializable or Parcelable, and recurses into nested
     * lists and maps through isMapSerializable. A null list passes.
     */
    public static boolean isListSerializable(List<?> list) {
        if (list == null) {
            return true;
        }

        for (Object element : list) {
            // The container itself is checked first, then its contents, so a Serializable
            // ArrayList holding a bad element still fails.
            if (!isSerializable(element)) {
                return false;
            }

            if (element instanceof Map) {
                if (!isMapSerializable((Map<?, ?>) element)) {
                    return false;
                }
            } else if (element instanceof List) {
                if (!isListSerializable((List) element)) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isMapSerializable(Map<?, ?> map) {
        if (map == null) {
            return true;
        }

        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Keys and values must both pass the type check, but only values are searched for
            // nested maps or lists.
            if (isSerializable(key) && isSerializable(value)) {
                if (value instanceof Map) {
                    if (!isMapSerializable((Map<?, ?>) value)) {
                        return false;
                    }
                } else if (value instanceof List) {
                    if (!isListSerializable((List) value)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }

        return true;
    }

    private static boolean isSerializable(Object value) {
        return value == null || value instanceof Serializable || value instanceof Parcelable;
    }

}
