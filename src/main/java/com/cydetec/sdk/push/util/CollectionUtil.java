/*
 * Null-tolerant emptiness checks: a null collection counts as empty, so isEmpty(null) is true and
 * isNotEmpty(null) is false.
 */
package com.cydetec.sdk.push.util;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
