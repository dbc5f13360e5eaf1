/*
 * Lazily creates one default-configured Gson and routes every toJson and fromJson overload through
 * it; newInstance builds separate instances that are not cached.
 */
package com.renrevio.walletsdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class BKJFWalletConvert {
    private static Gson sGson;

    public BKJFWalletConvert() {
    }

    /**
     * Gson returns null for a null string and throws JsonSyntaxException for malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(json, classOfT);
    }

    public static Gson gson() {
        // Created on the first call of any conversion method and reused afterwards.
        if (sGson == null) {
            sGson = newInstance();
        }

        return sGson;
    }

    /**
     * Returns a new default Gson each call, not the cached sGson.
     */
    public static Gson newInstance() {
        return newInstance(new GsonBuilder());
    }

    public static String toJson(Object value) {
        return gson().toJson(value);
    }

    /**
     * The Type overloads keep generic parameters such as List<Foo>, which the Class overloads lose
     * to erasure.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return gson().fromJson(json, typeOfT);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return gson().toJson(src, typeOfSrc);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(reader, typeOfT);
    }

    public static Gson newInstance(GsonBuilder builder) {
        return builder.create();
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return gson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return gson().fromJson(json, typeOfT);
    }
}
