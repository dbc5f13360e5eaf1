/*
 * Holds one Gson built without HTML escaping and wraps null- and error-tolerant conversions around
 * it.
 */
package com.cydetec.zhidao.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * One shared Gson for the app.
 */
public class GsonFactoryUtil {

    /**
     * With HTML escaping off, characters such as < and > are written as they are instead of as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getInstance() {
        return GSON;
    }

    public static String objectToJsonStr(Object object) {
        // A null object gives null, not the JSON text null.
        return object == null ? null : GSON.toJson(object);
    }

    /** Null for empty or malformed JSON. */
    public static <T> T jsonToObj(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
