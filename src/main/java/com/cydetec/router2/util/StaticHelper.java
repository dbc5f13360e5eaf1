/*
 * Turns a RouteRequest into route descriptions: a query string built from its Bundle, a JSON
 * object with url_path, full_url and params, and a map from the URI to its parameter keys.
 * url_path comes from SimpleUri with the query removed. full_url adds a query rebuilt from the
 * bundle, or falls back to the original URI. getTargetType separately sorts route targets into
 * fragment classes, other classes and methods.
 */
package com.cydetec.router2.util;

import android.app.Fragment;
import android.os.Bundle;

import com.cydetec.router2.RouteRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticHelper {
    /**
     * bundle 转query
     */
    public static String bundle2Query(Bundle bundle) {
        // Only numbers, booleans and strings keep their values. Any other type, or null, is
        // written with an empty value, so {id=5, data=obj} gives "id=5&data=". Nothing is
        // URL-encoded.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (String key : bundle.keySet()) {

                Object object = bundle.get(key);
                String value = "";
                if (object instanceof Byte
                        || object instanceof Double
                        || object instanceof Float
                        || object instanceof Integer
                        || object instanceof Long
                        || object instanceof Short) {

                    value = object.toString();

                } else if (object instanceof Boolean) {
                    // Gives the same text as toString.
                    value = (Boolean) object ? "true" : "false";
                } else if (object instanceof String) {
                    value = (String) object;
                }
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append("&");
            }
            // Drops the trailing '&'. The length check covers an empty bundle.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("&"));
            }
        } catch (Exception e) {
            // A failure, such as a null bundle, is printed, and whatever was built up to that
            // point is returned.
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    public static String createRouteJson(RouteRequest request) {
        return createRouteJson(request, null);
    }

    public static Map<String, List<String>> createRouteMap(RouteRequest request) {
        String uri = request.mUri;
        List<String> paramKeys = new ArrayList<String>();
        if (!request.getBundle().isEmpty()) {
            paramKeys.addAll(request.getBundle().keySet());
        }
        // A single-entry map. The key list is empty when the bundle has no entries.
        return Collections.singletonMap(uri, paramKeys);
    }

    // 0: activity class, 1: fragment class, 2: method, -1: unknown
    public static int getTargetType(Object target) {
        // Both platform and AndroidX Fragment subclasses count as 1. Any other Class counts as 0
        // without being checked against Activity.
        if (target instanceof Class) {
            if (Fragment.class.isAssignableFrom((Class<?>) target)
                    || androidx.fragment.app.Fragment.class.isAssignableFrom((Class<?>) target)) {
                return 1;
            } else {
                return 0;
            }
        } else if (target instanceof Method) {
            return 2;
        }
        return -1;
    }

    public static String getUrlAndBasicWithParams(RouteRequest request, String url) {
        Bundle bundle = request.getBundle();
        if (bundle != null && !bundle.isEmpty()) {
            url = url + "?" + StaticHelper.bundle2Query(bundle);
        } else {
            url = request.mUri;
        }
        return url;

    }
    public static String getUrlPath(String url) {
        try {
            SimpleUri simpleUri = SimpleUri.parse(url);
            return simpleUri.getIdentifyWithScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    public static String createRouteJson(RouteRequest request, List<String> keys) {
        // A null keys list gives an empty "params" array.
        keys = keys == null ? new ArrayList<String>() : keys;
        JSONObject jsonObject = new JSONObject();
        JSONArray paramsArray = new JSONArray(keys);
        String urlPath = getUrlPath(request.mUri);
        try {
            jsonObject.put("url_path", urlPath);
            String url = getUrlAndBasicWithParams(request, urlPath);
            jsonObject.put("full_url", url);
            jsonObject.put("params", paramsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
