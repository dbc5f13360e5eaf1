/*
 * Builds a user-agent string from the app's package name and version name, a fixed SDK version,
 * the Android release, and the URL-encoded device brand and model.
 */
package com.cydetec.sdk.cmq.util;

import android.content.Context;
import android.os.Build;

import com.cydetec.common.utils.system.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils {
    public static String getCmqSDKUserAgent(Context context) {
        String brand = "";
        String model = "";
        String packageName = context.getPackageName();
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result has the shape package/versionName/2.38.0 (Android release;brand model). If
        // encoding fails, brand and model stay empty strings.
        return packageName + "/"
                + AppUtil.getVersionName(context)
                + "/"
                + "2.38.0"
                + " (Android "
                + Build.VERSION.RELEASE
                + ";"
                + brand
                + " " + model + ")";
    }
}
