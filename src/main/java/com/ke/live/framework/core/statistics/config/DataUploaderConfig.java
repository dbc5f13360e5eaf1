/*
 * Supplies fixed upload settings to the upload library's UploadConfig: a data mark, the cache size
 * and expiry, the server endpoint, logging switched off and an SDK version string.
 */
package com.ke.live.framework.core.statistics.config;

import dorronor.upload.UploadConfig;

/**
 * Where and how the live statistics are uploaded: the app's server (the setting
 * "zhidao.backend.url" when set) under /live/dig/upload, 50 cached records, kept a day.
 */
public class DataUploaderConfig implements UploadConfig {

    private static final String DEFAULT_SERVER = "https://live-dig.example";

    @Override
    public String getDataUnifiedMark() {
        return "live_sdk";
    }

    @Override
    public int getCacheMaxCount() {
        return 50;
    }

    @Override
    public int getCacheExpireTime() {
        // Expiry is in seconds: 24 * 60 * 60 = 86400, one day.
        return 24 * 60 * 60;
    }

    @Override
    public String getServerUrl() {
        // The property is read on every call, so changing it later moves uploads. An empty value
        // falls back to the default server just as a missing one does.
        String backend = System.getProperty("zhidao.backend.url");
        return (backend != null && !backend.isEmpty() ? backend : DEFAULT_SERVER) + "/live/dig/upload";
    }

    @Override
    public boolean isPrintLog() {
        return false;
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }
}
