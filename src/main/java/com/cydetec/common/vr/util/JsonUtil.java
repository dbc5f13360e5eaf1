/*
 * Wraps one shared Gson instance that converts objects to and from JSON text. The single-object
 * methods catch every Throwable, print it and return a fallback: "{}" when serializing and null
 * when parsing.
 */
package com.cydetec.common.vr.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtil {

    private static final String TAG = "JsonUtil";
    private static final Gson gson = new GsonBuilder().create();

    //str为null、空或"{}", 都返回true。
    public static boolean isEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if (TextUtils.equals(str, "{}")) {
            return true;
        }
        return false;
    }

    public static String jsonFromObject(Object object) {
        if (object == null) {
            return "{}";
        }

        try {
            return gson.toJson(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "{}";
    }

    /**
     * The input must be a JSON array. Primitive classes such as int.class read each element as a
     * JsonPrimitive, and any other class reads each element as a JsonObject. Each element is then
     * converted to clazz one by one. Unlike the other methods, this one does not catch parse
     * errors.
     */
    public static <T extends Object> ArrayList<T> jsonToList(String json, Class<T> clazz) {
        ArrayList<T> tList = new ArrayList<T>();
        if (clazz.isPrimitive()) {
            Type type = new TypeToken<ArrayList<JsonPrimitive>>() {
            }.getType();
            ArrayList<JsonPrimitive> jsonPrimitiveArrayList = gson.fromJson(json, type);

            for (JsonPrimitive jsonPrimitive : jsonPrimitiveArrayList) {
                T t = gson.fromJson(jsonPrimitive, clazz);
                tList.add(t);
            }
        } else {
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> jsonObjectArrayList = gson.fromJson(json, type);

            for (JsonObject jsonObject : jsonObjectArrayList) {
                T t = gson.fromJson(jsonObject, clazz);
                tList.add(t);
            }
        }


        return tList;
    }

    public static <T> T objectFromJson(String json, Class<T> classOf) {
        // Empty text or a null class returns null before Gson is called.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        if (classOf == null) {
            return null;
        }
        try {
            return gson.fromJson(json, classOf);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
