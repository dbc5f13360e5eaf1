/*
 * Sends proxy and certificate details as a non-fatal custom error, but only when the shared app
 * config holds the anti-monitoring section. The user and device identifiers come from that
 * section. They are packed with the caller's values into a JSON object and passed to
 * CustomerError.upload.
 */
package com.cydetec.httpservice.utils;

import com.google.gson.JsonObject;
import com.ke.non_fatal_error.CustomerError;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbAntiMonitoringPreferenceConfig;

/**
 * ERROR 上报工具类
 */
public final class CustomerErrorReportUtil {

    private CustomerErrorReportUtil() {
    }

    /**
     * Returns true once the report has been handed to CustomerError.upload. Returns false and
     * sends nothing when either the client config or the anti-monitoring section is null.
     */
    public static boolean uploadProxyInfo(String ip, String publicKeyMD5, String subject, String issuer) {
        AppPreferenceConfig config = RetrofitClient.mAppConfig;
        if (config != null) {
            final AbAntiMonitoringPreferenceConfig abProxyConfig = config.getAppConfig(AbAntiMonitoringPreferenceConfig.TAG, AbAntiMonitoringPreferenceConfig.class);
            if (abProxyConfig != null) {
                final JsonObject extraInfoJsonObject = new JsonObject();
                extraInfoJsonObject.addProperty("ucid", abProxyConfig.getUCID());
                extraInfoJsonObject.addProperty("duid", abProxyConfig.getDUID());
                extraInfoJsonObject.addProperty("proxyInfo", ip);

                extraInfoJsonObject.addProperty("publicKeyMD5", publicKeyMD5);
                extraInfoJsonObject.addProperty("subject", subject);
                extraInfoJsonObject.addProperty("issuer", issuer);

                // The ip also appears in the message as "proxy:" plus the ip, next to the JSON
                // extras.
                CustomerError.upload(1, "network.security.proxy.info",
                        "proxy:" + ip,
                        "反抓包安全监控", extraInfoJsonObject.toString());
                return true;
            }
        }
        return false;
    }
}
