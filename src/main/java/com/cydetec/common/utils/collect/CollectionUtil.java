/*
 * Static helpers that treat null collections as empty and convert between SparseArray, varargs,
 * lists and maps. They split a list into fixed-size chunks and copy an object's public fields into
 * a string map by reflection. Each method works on its own; some return the caller's instance
 * unchanged when it is not null.
 */
package com.cydetec.common.utils.collect;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类。包含常见集合的快捷方法;
 * {@link Collection}、{@link List}、{@link SparseArray}、{@link Map}等
 *
 */
public class CollectionUtil {

    /**
     * 集合工具类的实例应该防止被实例化
     */
    private CollectionUtil() {
        // Throwing here also blocks instantiation through reflection, not only through ordinary
        // code.
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * 是否为空的集合
     */
    public static boolean isEmpty(Collection collection) {
        // A null reference counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    public static int size(Collection collection){
        // Null is reported as size 0 rather than throwing.
        return collection == null ? 0 : collection.size();
    }
    /**
     * 将SparseArray转为List集合；
     *
     * @param sparseArray SparseArray ,泛型变量、连接两者的变量应相同;
     * @param <T>         泛型变量
     * @return SparseArray转为List集合的结果
     */
    public static <T> List<T> sparseArrayToList(SparseArray<T> sparseArray) {
        // Only values are kept; keys are dropped, and values come out in index order, which
        // SparseArray keeps sorted by ascending key.
        int size = sparseArray.size();
        List<T> result = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            result.add(sparseArray.valueAt(index));
        }
        return result;
    }

    /**
     * 将任意参数转为 {@link List}；
     *
     * @param params 可是单个、多个或者任意集合；
     * @param <T>    当前泛型或者泛型变量可进行继承操作；
     * @return 任意参数转换为列表后的结果
     */
    public static <T> List<T> asList(int position, T... params) {
        final List<T> list = new ArrayList<>();
        if (params != null) {
            // position is the first array index copied, so asList(2, a, b, c, d) gives [c, d]; a
            // position at or past the length gives an empty list, and a null array gives an empty
            // list.
            for (int i = position; i < params.length; i++) {
                list.add(params[i]);
            }
        }
        return list;
    }

    public static <T> List<T> asList(T... params) {
        return asList(0, params);
    }

    /**
     * 为空则属性赋值
     *
     * @param list 集合
     * @return 新集合
     */
    public static <T> List<T> checkListNull(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        } else {
            // Returns the same instance when it is not null, so later changes through the result
            // affect the caller's list.
            return list;
        }

    }

    public static <T, L extends List<T>> List<T> getNotNullList(List<T> list, Class<L> argClass) throws InstantiationException, IllegalAccessException {
        if (list == null) {
            // newInstance needs an accessible no-argument constructor; any failure surfaces as the
            // declared checked exceptions.
            return argClass.newInstance();
        } else {
            return list;
        }

    }

    /**
     * 按照size对指定集合进行拆分；
     *
     * @param list 原始集合；
     * @param size 拆分后，单个集合应包含的元素数量；
     * @return List集合数组；
     */
    public static List[] split(List list, int size) {
        // Empty or null input and a non-positive size give null, not an empty array.
        if (isEmpty(list) || size <= 0) {
            return null;
        }

        // Ceiling division: 10 elements with size 3 give 3 + 1 = 4 chunks.
        int arraySize = (list.size() % size == 0 ? 0 : 1) + list.size() / size;
        List[] result = new ArrayList[arraySize];
        int splitPosition;
        for (int index = 0; index < arraySize; index++) {
            splitPosition = index * size;
            // The last chunk runs to list.size(), so in the 10-by-3 case it holds only index 9.
            // Each subList view is copied, so chunks stay independent of the source list.
            result[index] = new ArrayList(list.subList(splitPosition, (index + 1) == arraySize ? list.size() : (index + 1) * size));
        }

        return result;
    }

    /**
     * 将bean参数 转化为Map
     */
    public static Map<String, String> parseBean2Map(Object bean) {

        Map<String, String> map = new HashMap<>();
        if (bean == null) {
            return map;
        }

        Class cls = bean.getClass();

        /*
         * 取出所有field，放置进Map
         */
        int len = cls.getFields().length;
        for (int i = 0; i < len; ++i) {
            try {
                Field field = cls.getFields()[i];
                Object val = field.get(bean);
                // Null values are left out. A field that fails to read is logged and skipped, so
                // the map holds whatever could be read.
                if (val != null) {
                    String propStr = val.toString();
                    map.put(field.getName(), propStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static <T> ArrayList<T> getNotNullArrayList(ArrayList<T> alist) {
        // Same null-to-empty substitution as checkListNull, typed for ArrayList callers.
        return alist == null ? new ArrayList<T>() : alist;
    }
}
