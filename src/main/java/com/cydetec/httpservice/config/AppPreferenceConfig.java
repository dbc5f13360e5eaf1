/*
 * Keeps the features in a LinkedHashMap by key, so iteration follows insertion order and each key
 * holds one entry. interceptor receives both builders, so a feature may add to either one.
 */
package com.cydetec.httpservice.config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app's optional network features (signing, anti-monitoring, ...), each under its key; each
 * one adds itself to the builders of every Retrofit that {@link com.cydetec.httpservice.RetrofitClient}
 * makes.
 */
public class AppPreferenceConfig {

    public interface IPreferenceConfig {
        String getKey();

        void interceptor(Retrofit.Builder retrofitBuilder, OkHttpClient.Builder okHttpBuilder);
    }

    private final Map<String, IPreferenceConfig> configs = new LinkedHashMap<>();

    /**
     * The iterator is live: calling remove on it deletes the feature from this config.
     */
    public Iterator<Map.Entry<String, IPreferenceConfig>> getAppConfigIterator() {
        return configs.entrySet().iterator();
    }

    public IPreferenceConfig getAppConfig(String key) {
        return configs.get(key);
    }

    /**
     * Returns null when the key is absent or holds a feature of another type, instead of throwing
     * ClassCastException.
     */
    public <T extends IPreferenceConfig> T getAppConfig(String key, Class<T> type) {
        IPreferenceConfig config = configs.get(key);
        return type.isInstance(config) ? type.cast(config) : null;
    }
}
