/*
 * Parses color strings with Color.parseColor and returns a fallback instead of throwing.
 */
package com.cydetec.zhidao.base.util;

import android.graphics.Color;

public class ColorUtil {

    public static int parseColor(String colorString) {
        // A null or malformed string such as "#GG0000" yields opaque white 0xFFFFFFFF.
        return parseColorOrDefault(colorString, 0xFFFFFFFF);
    }

    public static int parseColorOrDefault(String colorString, int defaultcolor) {
        int color = defaultcolor;
        try {
            color = Color.parseColor(colorString);
        } catch (Exception e) {
        }

        return color;
    }
}
