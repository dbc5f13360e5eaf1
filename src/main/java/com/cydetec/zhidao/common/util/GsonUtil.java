/*
 * Holds one shared Gson, built on first use, that writes null fields and handles Date through its
 * own adapters. Dates are written as epoch milliseconds and read back from either a JSON number of
 * milliseconds or a string in the yyyy-MM-dd'T'HH:mm:ss pattern; fromJson and toJson only delegate
 * to that instance.
 */
package com.cydetec.zhidao.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.cydetec.common.utils.base.LogUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonUtil {
    private static Gson gson;

    public static Gson getGson() {
        // Created on the first call and reused by every later one.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder
                    .serializeNulls().registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();
        }
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> classOf) {
        return getGson().fromJson(json, classOf);
    }

    public static String toJson(Object src) {
        return getGson().toJson(src);
    }

    private static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the millisecond count, not a formatted string.
            return new JsonPrimitive(src.getTime());
        }
    }

    private static class DateDeserializer implements JsonDeserializer<Date> {
        /**
         * SimpleDateFormat keeps state while parsing, so deserialize is synchronized to let this
         * one adapter serve several threads.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        @Override
        public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // JSON numbers are read as milliseconds since the epoch.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                return new Date(json.getAsLong());
            }
            try {
                return format.parse(json.getAsString());
            } catch (ParseException e) {
                // A string that does not match the pattern is logged and yields null for that
                // field instead of failing the whole parse.
                LogUtil.w(DateDeserializer.class.getSimpleName(), e.getMessage(), e);
            }
            return null;
        }
    }
}
