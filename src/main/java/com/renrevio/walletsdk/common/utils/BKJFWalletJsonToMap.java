/*
 * Turns a JSON object text into plain Java collections by walking it recursively: toMap handles
 * objects, and toValue picks a map, a list, null or the value itself for each entry. Empty or
 * malformed input gives null, never an exception.
 */
package com.renrevio.walletsdk.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object as a map: nested objects become maps, arrays lists, other values stay as read.
 */
public class BKJFWalletJsonToMap {

    /** The map of the JSON object, or null when the text is empty or no JSON object. */
    public static Map<String, Object> jsonToMap(String json) {
        // Blank text such as "  " gives null without any attempt to parse it.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            BKJFWalletLog.e("jsonToMap: " + e.getMessage());
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values go through toValue, so nesting at any depth is converted, e.g.
            // {"a":[1,{"b":null}]} becomes a→[1, {b→null}].
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
