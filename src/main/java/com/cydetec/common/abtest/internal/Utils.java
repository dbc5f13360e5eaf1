/*
 * Helpers built on one shared, lenient Gson instance. One flattens a JSON object into a map of
 * string values; the other hashes text to an uppercase hexadecimal MD5 digest.
 */
package com.cydetec.common.abtest.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * With HTML escaping off, characters such as < and = stay literal when nested values are
     * serialized again; lenient mode accepts loosely formed JSON.
     */
    private static Gson sGson = new GsonBuilder().disableHtmlEscaping().enableComplexMapKeySerialization().setLenient().create();

    /**
     * Strings pass through unchanged; any other value is encoded back to JSON text. For example,
     * {"a":1,"b":{"c":"x"}} gives a="1.0", because Gson reads untyped numbers as doubles, and
     * b="{\"c\":\"x\"}".
     */
    private static String convertObject2String(Object o) {
        if (o instanceof String) {
            return (String) o;
        }
        return sGson.toJson(o);
    }

    public static Map<String, String> convertString2Map(String str) {
        Map<String, String> stringMap = new HashMap<>();
        try {
            // A parse failure, including JSON that is not an object, is printed and yields an
            // empty map. Null or empty input makes fromJson return null, which also ends with an
            // empty map.
            Map<String, Object> objectMap = sGson.fromJson(str, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (objectMap != null) {
                for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                    try {
                        stringMap.put(entry.getKey(), convertObject2String(entry.getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return stringMap;
        }

        return stringMap;
    }

    public static String stringToMd5(String plainText) {
        try {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each digest byte is masked to 0..255 and written as two hex digits, padding with a
            // leading zero, so the result is always 32 characters; byte 0x0A becomes "a", then
            // "0a", then "0A" after uppercasing.
            byte[] result = digest.digest(plainText.getBytes("UTF-8"));
            StringBuilder buffer = new StringBuilder();
            // 把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    buffer.append("0");
                    buffer.append(Integer.toHexString(number));
                } else {
                    buffer.append(Integer.toHexString(number));
                }
            }
            return buffer.toString().toUpperCase();
        } catch (NoSuchAlgorithmException
                | UnsupportedEncodingException e) {
            return "";
        }
    }
}
