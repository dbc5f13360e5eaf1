/*
 * One shared Gson serves every call; Gson instances are thread-safe, so callers need no lock.
 */
package com.renrevio.walletsdk.collectforlog;

import com.google.gson.Gson;

/**
 * JSON of the log records.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
