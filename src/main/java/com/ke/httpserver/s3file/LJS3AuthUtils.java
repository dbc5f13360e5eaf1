/*
 * Signs a parameter map. Entries named sign in any letter case and entries with empty values are
 * dropped, the rest are sorted by key and joined as key then value, the secret is appended, and
 * the MD5 of that string is returned in upper case.
 */
package com.ke.httpserver.s3file;

import android.text.TextUtils;

import com.ke.httpserver.LJQTools;

import java.util.Map;
import java.util.TreeMap;

public class LJS3AuthUtils {

    private static final String PARAM_SIGN = "sign";

    /**
     * For {b=2, a=1, sign=x} and secret s, the hashed string is a1b2s.
     */
    public static String s3_sign(String accessKeySecret, Map<String, String> map) {
        Map<String, String> orderMap = new TreeMap<>();
        for (Map.Entry<String, String> item : map.entrySet()) {
            if (!PARAM_SIGN.equalsIgnoreCase(item.getKey()) && !TextUtils.isEmpty(item.getValue())) {
                orderMap.put(item.getKey(), item.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : orderMap.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(accessKeySecret);
        return LJQTools.md5(sb.toString()).toUpperCase();
    }
}
