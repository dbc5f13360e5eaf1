/*
 * Wraps one shared Gson, built with IgnoreStrategy, for reading and writing JSON. Malformed JSON
 * yields null rather than an exception, and array parsing turns that null or an empty array into
 * null.
 */
package com.cydetec.common.vr.browser.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.vr.browser.gson.IgnoreStrategy;
import com.cydetec.common.vr.log.VrLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataParseUtil {
    private static final String TAG = "DataParseUtil";
    public static final GsonBuilder sGsonBuilder =
            new GsonBuilder().setExclusionStrategies(new IgnoreStrategy());
    public static final Gson sGson = sGsonBuilder.create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T data = null;
        try {
            data = sGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            VrLog.d(e,"fromJson ");
        }
        return data;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T[]> classOfT) {
        T[] data = fromJson(json, classOfT);
        // Example: "[]" parses to a zero-length array, so the result is null, not an empty list.
        if (data == null || data.length == 0) {
            return null;
        }
        List<T> arrayList = new ArrayList<T>();
        arrayList.addAll(Arrays.asList(data));
        return arrayList;
    }

    public static String toJson(Object data) {
        return sGson.toJson(data);
    }
}
