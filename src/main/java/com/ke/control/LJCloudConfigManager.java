/*
 * Answers every config lookup with null, so callers fall back to their defaults; the single
 * instance is reached through Companion.getInstance().
 */
package com.ke.control;

/**
 * The cloud config of the app's SDKs, by key (JSON text). The app has no cloud config service, so
 * every key has no config and the SDKs keep their defaults.
 */
public class LJCloudConfigManager {
    public static final Companion Companion = new Companion();
    private static final LJCloudConfigManager sInstance = new LJCloudConfigManager();

    /** The config of this key, null when there is none. */
    public String getConfigs(String key) {
        // The key is ignored, so any key, null included, gives null.
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public LJCloudConfigManager getInstance() {
            return sInstance;
        }
    }
}
