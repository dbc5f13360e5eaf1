/*
 * Asks a vendor content provider for the device's display name through a ContentResolver call, and
 * returns an empty string if anything in that call fails.
 */
package com.hpplay.sdk.source.f;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class DeviceNameUtil {
    public static String TAG = "DeviceUtil";

    public static String getNubiaDeviceName(Context context) {
        try {
            Uri uri = Uri.parse("content://cn.nubia.touping.TouPingProvider/");
            Bundle params = new Bundle();
            params.putString("DEVICE_NAME_SHOW", "DEVICE_NAME_SHOW");
            Bundle bundle = context.getContentResolver().call(uri, "", "CALL_7", params);
            Logger.info(TAG, "get Nubia devices name  =" + bundle);
            // If the provider returns a null Bundle, this line throws, and the catch below turns
            // that into an empty string.
            return bundle.getString("DEVICE_NAME_SHOW");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return "";
        }
    }
}
