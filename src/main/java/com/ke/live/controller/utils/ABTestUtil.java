/*
 * Reads the property on every call, and parseBoolean ignores case, so "TRUE" also switches it on.
 */
package com.ke.live.controller.utils;

/**
 * The live module's experiment switches. The mobile-safe live service is switched on by the
 * setting "live.mobileSafe" ("true"); it is off otherwise.
 */
public class ABTestUtil {
    public static boolean isMobileSafeLiveOpen() {
        return Boolean.parseBoolean(System.getProperty("live.mobileSafe", "false"));
    }
}
