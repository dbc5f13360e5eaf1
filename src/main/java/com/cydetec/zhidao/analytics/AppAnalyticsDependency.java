/*
 * Answers the analytics SDK's questions about the device, user, channel and app, reading each
 * value fresh when asked. Only the application context is kept. The identity values come from the
 * shared MySensorsDataAPI instance: its distinct id for both ssid and uuid, and its login id for
 * ucid.
 */
package com.cydetec.zhidao.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;

/**
 * What the app tells the analytics SDK: the device (its Android id), the user (the login id of the
 * analytics identity, else its distinct id), the channel of the manifest's meta-data "CHANNEL".
 * The app records no location, city or token for analytics.
 */
class AppAnalyticsDependency implements AnalyticsSdkDependency {
    private static final String PRODUCT_ID = "zhidao";
    private final Context mContext;

    AppAnalyticsDependency(Context context) {
        // Keeps the application context rather than the one passed in, so holding this object for
        // the app's life keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /** No location: an empty array (the dig's DigDataFactory reads its length, so never null). */
    @Override
    public double[] getLongitudeAndLatitude() {
        return new double[0];
    }

    @Override
    public String getChannel() {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns whatever the meta-data holds into text, so a numeric channel
            // also works. A missing key, missing meta-data or a package-lookup failure all end in
            // "default".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "default";
    }

    @Override
    public String getSsid() {
        return MySensorsDataAPI.getInstance().getDistinctId();
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUdid() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getUserAgent() {
        // The runtime's http.agent system property, null when it is not set.
        return System.getProperty("http.agent");
    }

    @Override
    public String getUuid() {
        return MySensorsDataAPI.getInstance().getDistinctId();
    }

    @Override
    public String getUcid() {
        return MySensorsDataAPI.getInstance().getLoginId();
    }

    @Override
    public String getProductId() {
        return PRODUCT_ID;
    }

    @Override
    public String getCityId() {
        return null;
    }
}
