/*
 * Answers three identifier queries from the report SDK's config interface. Each getter reads its
 * value fresh at call time, from DeviceUtil or the analytics instance, instead of caching it. A
 * changed analytics identity is therefore picked up on the next call.
 */
package com.cydetec.zhidao.init;

import android.content.Context;

import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.ke.httpserver.upload.LJQConfigApi;

/**
 * What the app tells the report SDK (com.ke.httpserver) about the device: the app's device id
 * (udid), the analytics identity (ssid, as the analytics SDK is told) and the installation's UUID.
 */
class AppReportConfigApi implements LJQConfigApi {
    private final Context mContext;

    AppReportConfigApi(Context context) {
        // Keeps the application context, so holding this object never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public String getUdid() {
        return DeviceUtil.getDeviceId(mContext);
    }

    @Override
    public String getSsid() {
        return MySensorsDataAPI.getInstance().getDistinctId();
    }

    @Override
    public String getUuid() {
        return DeviceUtil.getUUID(mContext);
    }
}
