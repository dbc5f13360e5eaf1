/*
 * Parses color strings into Android color ints, falling back to a default when parsing fails.
 */
package com.ke.live.components.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    public static int parseColor(String colorString, String defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            colorString = defaultColor;
        }
        // A missing '#' is prefixed to both strings, so 'FF0000' parses as '#FF0000'; if the
        // default itself fails to parse, that exception reaches the caller.
        String pre = colorString.startsWith("#") ? "" : "#";
        String defaultPre = defaultColor.startsWith("#") ? "" : "#";
        try {
            return Color.parseColor(pre + colorString);
        } catch (Exception e) {
            int color = Color.parseColor(defaultPre + defaultColor);
            e.printStackTrace();
            return color;
        }
    }

    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Throwable e) {
            // invalid color falls back to -1
        }
        return -1;
    }
}
