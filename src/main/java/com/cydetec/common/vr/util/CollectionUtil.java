/*
 * Static, null-tolerant helpers for lists and collections: null checks, sizes, conversion from
 * arrays and SparseArray, splitting into pages, and turning an object's public fields into a
 * string map. The private constructor throws, so the class cannot be instantiated.
 */
package com.cydetec.common.vr.util;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    private CollectionUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    public static <T> List<T> asList(T[] a) {
        return asList(0, a);
    }

    /**
     * Copies elements from start to the end of the array. A null array or a start past the end
     * gives an empty list, and a negative start throws ArrayIndexOutOfBoundsException.
     */
    public static <T> List<T> asList(int start, T[] a) {
        ArrayList<T> result = new ArrayList<>();
        if (a != null) {
            for (int i = start; i < a.length; i++) {
                result.add(a[i]);
            }
        }
        return result;
    }

    public static <T> List<T> checkListNull(List<T> list) {
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static <T> ArrayList<T> getNotNullArrayList(ArrayList<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Creates a list through listCls's no-argument constructor when the input is null. The
     * reflection exceptions propagate to the caller.
     */
    public static <T, L extends List<T>> List<T> getNotNullList(List<T> list,
            Class<L> listCls) throws InstantiationException,
            IllegalAccessException {
        return list == null ? listCls.newInstance() : list;
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection c) {
        return !isEmpty(c);
    }

    /**
     * Reads every public field, including inherited ones, and stores each non-null value's
     * toString under the field name. Null fields are left out, and a field that fails to read is
     * logged and skipped.
     */
    public static Map<String, String> parseBean2Map(Object obj) {
        Map<String, String> map = new HashMap<>();
        if (null == obj) {
            return map;
        }
        Class cls = obj.getClass();
        for (int i = 0; i < cls.getFields().length; i++) {
            try {
                Field field = cls.getFields()[i];
                Object objValue = field.get(obj);
                if (null != objValue) {
                    map.put(field.getName(), objValue.toString());
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static int size(Collection c) {
        return c == null ? 0 : c.size();
    }

    /**
     * Values come out in ascending key order. A null array throws.
     */
    public static <T> List<T> sparseArrayToList(SparseArray<T> sparseArray) {
        int size = sparseArray.size();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(sparseArray.valueAt(i));
        }
        return list;
    }

    /**
     * Returns null for an empty list or a non-positive page size. The page count is size /
     * sumNumber rounded up, and the last page takes the remainder. Example: 7 items with sumNumber
     * 3 give pages of 3, 3 and 1. Each page is a new ArrayList copy.
     */
    public static List[] split(List list, int sumNumber) {
        List[] resultLists = null;
        int sumPage;

        if (isNotEmpty(list) && sumNumber > 0) {
            sumPage = (list.size() % sumNumber == 0 ? 0 : 1) + (list.size() / sumNumber);
            resultLists = new ArrayList[sumPage];

            for (int index = 0; index < sumPage; index++) {
                int fromIndex = sumNumber * index;
                int toIndex = sumNumber * (index + 1);

                if ((index + 1) == sumPage) {
                    toIndex = list.size();
                }

                resultLists[index] = new ArrayList(list.subList(fromIndex, toIndex));
            }
        }

        return resultLists;
    }
}
