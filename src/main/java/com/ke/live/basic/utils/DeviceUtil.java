package com.ke.live.basic.utils;

public class DeviceUtil {

    public static boolean isMeiZu() { return false; }
    public static boolean isOppo() { return false; }
    public static boolean isRealMe() { return false; }
    public static boolean getSdkIntVersion() { return false; }
    public static boolean isAccessibilityEnabled(android.content.Context p0) { return false; }
}
