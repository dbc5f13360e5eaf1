/*
 * Lazily builds one shared Gson that writes null fields and converts Date fields to and from epoch
 * milliseconds, and toJson serializes through it. Reading a Date goes through
 * StringToDateDeserializer, which accepts either a JSON number or a text timestamp.
 */
package com.cydetec.zhidao.base.util;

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

/**
 * Gson是Google提供的用来在JSON与Java对象之间互相转换的类库
 */

public class GsonUtil {
    /**
     * Created on the first getGson call and reused by every later call.
     */
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Null fields are written as JSON null instead of being left out.
            gsonBuilder.serializeNulls();
            //Date序列化为毫秒时间戳，反序列化时接受毫秒时间戳或按 yyyy-MM-dd'T'HH:mm:ss 解析
            gsonBuilder.registerTypeAdapter(Date.class, new DateToLongSerializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            gsonBuilder.registerTypeAdapter(Date.class, new StringToDateDeserializer()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    private static class DateToLongSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // For example, a Date one second after the epoch is written as the number 1000.
            return new JsonPrimitive(date.getTime());
        }
    }

    private static class StringToDateDeserializer implements JsonDeserializer<Date> {
        /**
         * This single formatter is shared by every parse through the cached Gson and is not
         * thread-safe, so each parse holds its lock.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        @Override
        public Date deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
            // Numeric values are taken directly as epoch milliseconds, so 1000 becomes a Date one
            // second after the epoch and the formatter is never touched.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                return new Date(json.getAsLong());
            }
            try {
                synchronized (dateFormat) {
                    // Parsing uses the device's default time zone. Text after the seconds field,
                    // such as fractional seconds, is ignored, because parse stops once the pattern
                    // is matched.
                    return dateFormat.parse(json.getAsString());
                }
            } catch (ParseException e) {
                // An unparseable string is logged as a warning and the field becomes null, so the
                // rest of the document still loads.
                LogUtil.w(StringToDateDeserializer.class.getSimpleName(), e.getMessage(), e);
                return null;
            }
        }
    }
}
