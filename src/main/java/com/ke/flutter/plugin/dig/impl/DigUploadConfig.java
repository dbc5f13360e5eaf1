/*
 * Answers the DigConfig queries with constants: uploads always target the release dig server and
 * logcat printing is always off.
 */
package com.ke.flutter.plugin.dig.impl;

import com.cydetec.common.dig.DigConfig;
import com.cydetec.common.dig.ServerType;

/**
 * Upload settings of DigStatisticsManager: the app's module events go to the app's dig server.
 */
class DigUploadConfig implements DigConfig {
    @Override
    public String getServerType() {
        return ServerType.RELEASE_DIG;
    }

    @Override
    public boolean isPrintLogCat() {
        return false;
    }
}
