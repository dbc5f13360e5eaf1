/*
 * Turns color strings into ARGB ints via Color.parseColor, falling back to a given color, or to
 * white, when parsing fails.
 */
package com.cydetec.zhidao.base.util;

import android.graphics.Color;

/**
 * 包含Color相关utils，用于色彩解析
 */
public class ColorUtils {

    public static int parseColor(String colorString, int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static int parseColor(String colorString) {
        return ColorUtils.parseColor(colorString, Color.WHITE);
    }

}
