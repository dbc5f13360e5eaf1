/*
 * Gson helpers built around one lazily created shared instance: conversion between strings, trees
 * and objects, flattening a JsonObject to a string map, merging two objects and deep-copying a
 * tree by round-trip.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class GsonUtils {
    private GsonUtils() {
    }

    /**
     * Holder idiom: the Gson is built on the first getGsonInstance call, with thread safety from
     * class initialisation.
     */
    private static class GsonInstanceHolder {
        /**
         * Complex map key serialization writes maps with non-string keys as arrays of key/value
         * pairs instead of using each key's toString.
         */
        static Gson sInstance = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
    }

    public static Gson getGsonInstance() {
        return GsonUtils.GsonInstanceHolder.sInstance;
    }

    public static String toJsonString(Object obj) {
        return getGsonInstance().toJson(obj);
    }

    @Nullable
    public static <T> T toObject(String json, Class<T> typeOfT) {
        // Null or "" returns null without parsing; malformed JSON still throws from Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return getGsonInstance().fromJson(json, typeOfT);
    }

    @NonNull
    public static Map<String, String> toMap(@Nullable JsonObject object) {
        if (object == null) {
            return Collections.emptyMap();
        }

        // A nested object or array value makes parsing fail, and the catch turns any failure into
        // an empty map rather than a partial one.
        try {
            Gson gson = new Gson();
            return gson.fromJson(object, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Throwable t) {
            t.printStackTrace();
            return Collections.emptyMap();
        }
    }

    @NonNull
    public static JsonObject combineJsonObject(@NonNull JsonObject json1, @NonNull JsonObject json2) {
        if (json1 == null) {
            return json2;
        }

        if (json2 == null) {
            return json1;
        }

        // json2's entries are added after json1's, so on a shared key json2 wins: {"a":1} with
        // {"a":2,"b":3} gives {"a":2,"b":3}. The element objects themselves are shared.
        JsonObject jsonCombined = new JsonObject();

        Set<Map.Entry<String, JsonElement>> entrySet1 = json1.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet1) {
            jsonCombined.add(entry.getKey(), entry.getValue());
        }

        Set<Map.Entry<String, JsonElement>> entrySet2 = json2.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet2) {
            jsonCombined.add(entry.getKey(), entry.getValue());
        }

        return jsonCombined;
    }

    public static boolean isEmpty(JsonObject args) {
        return args == null || args.entrySet().isEmpty();
    }

    public static <T extends JsonElement> T deepCopy(T textExtra) {
        if (textExtra == null) {
            return null;
        }

        // Serialising and re-parsing into the argument's runtime class yields a new tree that
        // shares no elements with the source.
        String jsonString = toJsonString(textExtra);
        return (T) getGsonInstance().fromJson(jsonString, textExtra.getClass());
    }

    public static <T> T jsonObjectToBean(JsonElement jsonElement, Type type) {
        return getGsonInstance().fromJson(jsonElement, type);
    }

    public static <T> T jsonObjectToBean(JsonElement jsonElement, Class<T> typeOfT) {
        return getGsonInstance().fromJson(jsonElement, typeOfT);
    }
}
