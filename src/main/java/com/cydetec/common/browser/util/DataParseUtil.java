/*
 * Wraps one shared Gson instance that uses IgnoreStrategy, so fields marked Ignore with
 * ignoreParse are neither read nor written. fromJson swallows JSON syntax errors and returns null.
 * fromJsonArray builds on it to turn a JSON array into a List.
 */
package com.cydetec.common.browser.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.browser.gson.IgnoreStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataParseUtil {

    private static final String TAG = "DataParseUtil";

    /**
     * sGson is created from this builder once. Changes made to the builder later do not affect
     * sGson.
     */
    public static final GsonBuilder sGsonBuilder = new GsonBuilder()
            .setExclusionStrategies(new IgnoreStrategy());
    public static final Gson sGson = sGsonBuilder.create();

    /**
     * Logs and returns null on a JsonSyntaxException. Other exceptions from Gson propagate to the
     * caller.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = sGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            com.cydetec.common.utils.base.LogUtil.e(TAG, e.toString());
        }
        return t;
    }


    /**
     * Returns null, not an empty list, both for unparseable input and for an empty array. For
     * example, "[]" parses to a zero-length array and gives null. The list is a new ArrayList that
     * the caller may modify.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) {
        T[] arr = DataParseUtil.fromJson(json, clazz);
        if (arr == null || arr.length == 0) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        list.addAll(Arrays.asList(arr));
        return list;
    }

    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }

}
