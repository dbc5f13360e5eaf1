/*
 * Loads the native library zdmobilejni when the class is first initialized, and exposes static
 * native getters that return client id, secret and key strings for online, offline and test
 * setups.
 */
package com.cydetec.zhidao.common;

public class JniUtil {
    static {
        System.loadLibrary("zdmobilejni");
    }
    public static native String getOnlineClientId();
    public static native String getOnlineClientSecret();
    public static native String getOffClientId();
    public static native String getOffClientSecret();
    public static native String getTestClientId();
    public static native String getTestClientSecret();
    public static native String getAlmightyKey();
}
