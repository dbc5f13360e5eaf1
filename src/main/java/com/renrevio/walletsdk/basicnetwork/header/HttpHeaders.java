/*
 * Collects headers in a LinkedHashMap, so they are sent in the order they were first put. Null
 * keys or values are dropped, and putting a key again replaces its value but keeps its first
 * position.
 */
package com.renrevio.walletsdk.basicnetwork.header;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The headers of a request, in the order they were put.
 */
public class HttpHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    /**
     * Merges another set over this one, so equal keys take the other set's value.
     */
    public void put(HttpHeaders headers) {
        if (headers != null && headers.headersMap != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public String remove(String key) {
        return headersMap.remove(key);
    }

    public void clear() {
        headersMap.clear();
    }

    /** The device's language as an Accept-Language value, e.g. "zh-CN,zh;q=0.8". */
    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Without a country the bare language is sent, e.g. "en".
        if (country.isEmpty()) {
            return language;
        }
        return language + "-" + country + "," + language + ";q=0.8";
    }
}
