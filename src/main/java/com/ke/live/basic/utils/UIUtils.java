package com.ke.live.basic.utils;

public class UIUtils {

    public static boolean isLandscape() { return false; }
    public static void getDrawable(android.content.Context p0, int p1) {}
    public static Object getPortWidth() { return null; }  // RET?
    public static Object getPixel(int p0) { return null; }  // RET?
    public static void getPixel(float p0) {}
    public static Object getScreenWidth() { return null; }  // RET?
    public static Object getScreenHeight() { return null; }  // RET?
}
