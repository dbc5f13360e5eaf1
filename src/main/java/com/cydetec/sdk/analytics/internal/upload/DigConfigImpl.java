/*
 * Package-private DigConfig that fixes the server type to ServerType.SDK_RELEASE_APP and ties
 * logcat printing to the LJAnalyticsLog.LOG switch.
 */
package com.cydetec.sdk.analytics.internal.upload;

import com.cydetec.common.dig.DigConfig;
import com.cydetec.common.dig.ServerType;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

/**
 * Upload settings of the analytics SDK: its events go to the SDK's dig server.
 */
class DigConfigImpl implements DigConfig {
    @Override
    public String getServerType() {
        return ServerType.SDK_RELEASE_APP;
    }

    @Override
    public boolean isPrintLogCat() {
        // Each call returns the current value of LJAnalyticsLog.LOG, so log printing follows that
        // flag.
        return LJAnalyticsLog.LOG;
    }
}
