/*
 * Assigns each data type an int view type keyed by class name in process-wide static tables, and
 * keeps the reverse map for error messages. Runtime objects and declared types build their keys in
 * one format, so an object and its declared type land on the same id.
 */
package com.cydetec.zhidao.adapter;

import android.util.SparseArray;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Hashtable;

/**
 * 列表数据通过数据类型，对应一个ViewType，ViewType为itemView的唯一标识，除此之外，若两个数据类型一致，则相应的处理方式在逻辑上一致
 */
class ViewTypeManager {
    /**
     * Reserved for null or empty data. Real ids start one above it, so none can equal it.
     */
    static final int NULL_VIEW_TYPE = Integer.MIN_VALUE;

    /**
     * 保存数据类型名称以及它对应的ViewType
     */
    private static Hashtable<String, Integer> sViewIdTable = new Hashtable<>();

    /**
     * 保存ViewType与它对应的数据类型名称
     */
    private static SparseArray<String> sViewTypeArray = new SparseArray<>();

    /**
     * ViewType增量
     */
    private static int sOffSet = NULL_VIEW_TYPE;

    /**
     * obj must be non-null, and the adapter checks for null before every call.
     */
    static int getViewTypeOfObject(Object obj) {
        String className;
        if (obj instanceof Collection) { // 若数据类型为List，则针对数据类型同时考虑List的具体存放的数据类型，
            Collection collection = (Collection) obj;
            if (collection.isEmpty()) { // 对空数据不处理，
                return NULL_VIEW_TYPE;
            }
            // A collection's type comes from its first element only, e.g.
            // "java.util.Collection<com.x.Foo>"; mixed element types share that id.
            className = collection.iterator().next().getClass().getName();
            className = Collection.class.getName() + "<" + className + ">";
        } else {
            className = obj.getClass().getName();
        }

        return getViewTypeOfClassName(className);
    }

    static int getViewTypeOfClass(Type dataType) {
        String className;
        if (dataType instanceof ParameterizedType) {
            ParameterizedType type = (ParameterizedType) dataType;
            if (type.getRawType() instanceof Class && Collection.class.isAssignableFrom((Class) type.getRawType())) {
                // Collections are keyed by Collection plus the element class, as in getViewTypeOfObject.
                Type arg = type.getActualTypeArguments()[0];
                className = Collection.class.getName() + "<" + (arg instanceof Class ? ((Class) arg).getName() : arg.toString()) + ">";
            } else {
                // Generic types that are not collections use their full generic toString as the
                // key.
                className = dataType.toString();
            }
        } else if (dataType instanceof Class) {
            Class clz = (Class) dataType;
            className = clz.getName();
        } else {
            // Any Type that is neither a Class nor a ParameterizedType, such as a wildcard or a
            // type variable, is rejected here.
            throw new RuntimeException("unknown data type " + dataType);
        }

        return getViewTypeOfClassName(className);
    }

    private static int getViewTypeOfClassName(String className) {
        // A name always returns the id it got first, so repeated lookups of com.x.Foo give the
        // same number.
        if (sViewIdTable.containsKey(className)) {
            return sViewIdTable.get(className);
        }
        // The counter starts at NULL_VIEW_TYPE, so the first new name gets Integer.MIN_VALUE + 1
        // and the next Integer.MIN_VALUE + 2. Ids are never reused.
        int viewType = ++sOffSet;

        sViewIdTable.put(className, viewType);
        sViewTypeArray.put(viewType, className);

        return viewType;
    }

    static String getClassNameOfViewType(int viewType) {
        return sViewTypeArray.get(viewType);
    }
}
