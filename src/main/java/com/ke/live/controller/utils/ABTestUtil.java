package com.ke.live.controller.utils;

public class ABTestUtil {

    public static boolean isMobileSafeLiveOpen() { return false; }
}
