/*
 * Wraps two shared Gson instances, both with HTML escaping off so characters such as < and = stay
 * literal in URLs and text. Every method catches Gson's runtime exceptions, so a bad payload never
 * throws to the caller.
 */
package com.cydetec.sdk.push.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON of the push SDK: payloads in, beans and log text out. Parsing failures give null.
 */
public final class JsonTools {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY_GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private JsonTools() {
    }

    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Output for logs: on failure it falls back to the object's toString, and a null object gives
     * the text "null", so callers never get null back.
     */
    public static String toPrettyJsonString(Object object) {
        try {
            return PRETTY_GSON.toJson(object);
        } catch (RuntimeException e) {
            return String.valueOf(object);
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // A null or empty json also gives null from Gson, so callers must null-check the
            // result in every case, not only after a parse error.
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
