/*
 * Holds two ids for the proxy-detection feature as a preference entry registered under the key
 * "AbAntiMonitoring". Code that builds a report reads them back through getUCID and getDUID.
 */
package com.cydetec.httpservice.config.preferenceconfig;

import com.cydetec.httpservice.config.AppPreferenceConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The anti-monitoring (proxy detection) feature: it carries the user and device ids that a proxy
 * report names; it adds nothing to the builders.
 */
public class AbAntiMonitoringPreferenceConfig implements AppPreferenceConfig.IPreferenceConfig {

    public static final String TAG = "AbAntiMonitoring";

    private final String ucid;
    private final String duid;

    public AbAntiMonitoringPreferenceConfig(String ucid, String duid) {
        this.ucid = ucid;
        this.duid = duid;
    }

    public String getUCID() {
        return ucid;
    }

    public String getDUID() {
        return duid;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    /**
     * Leaves both builders unchanged, so registering this entry adds no interceptor and no
     * Retrofit setting.
     */
    @Override
    public void interceptor(Retrofit.Builder retrofitBuilder, OkHttpClient.Builder okHttpBuilder) {
    }
}
