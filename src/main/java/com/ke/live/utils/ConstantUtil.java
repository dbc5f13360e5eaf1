/*
 * Offers a static device-id setter with an empty body, so calling it has no effect.
 */
package com.ke.live.utils;

public class ConstantUtil {

    public static void setDeviceId(String deviceId) {}
}
