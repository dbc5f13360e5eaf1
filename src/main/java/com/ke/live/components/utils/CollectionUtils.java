/*
 * Static helpers that treat a null collection or map as empty, copy an array from a start index
 * into a new ArrayList, and cut a list into batches of fixed size.
 */
package com.ke.live.components.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> List<T> asList(T[] a) {
        return asList(0, a);
    }

    /**
     * Copies from index start to the end; a null array or a start at or past the length gives an
     * empty list.
     */
    public static <T> List<T> asList(int start, T[] a) {
        List<T> list = new ArrayList<>();

        if (a != null) {
            for (int i = start; i < a.length; i++) {
                list.add(a[i]);
            }
        }

        return list;
    }

    public static List[] split(List list, int batchSize) {
        // Null or empty input, or a batch size of zero or less, returns null instead of an array.
        if (isEmpty(list) || batchSize <= 0) {
            return null;
        }
        // The bag count is size / batchSize rounded up: 10 items in batches of 4 gives 10 % 4 = 2,
        // so 10 / 4 + 1 = 3 bags.
        List[] bags = new ArrayList[list.size() % batchSize == 0 ? list.size() / batchSize : (list.size() / batchSize) + 1];
        for (int i = 0; i < bags.length; i++) {
            // Each bag copies its slice, and only the last one ends at list.size(), so the 10
            // items split 4, 4, 2.
            bags[i] = new ArrayList<>(list.subList(i * batchSize, (i + 1) == bags.length ? list.size() : (i + 1) * batchSize));
        }
        return bags;
    }

    public static <T> List<T> checkListNull(List<T> list) {
        List<T> value = new ArrayList<>();
        if (list == null) {
            return value;
        } else {
            return list;
        }
    }
}
