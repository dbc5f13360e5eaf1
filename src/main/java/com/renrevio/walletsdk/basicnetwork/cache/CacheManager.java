/*
 * Stores string values by key in a SharedPreferences-backed CacheStore, optionally encrypting each
 * value, and keeps each key's store time and expiry in the fixed preferences file
 * net_cached_setting. The Builder chooses the data file name, the cache mode and the encryption,
 * and falls back to NO_CACHE when no mode is set. put stamps the current time and resets the
 * expiry to -1, meaning no expiry. setLocalExpire then gives a duration to all keys put since its
 * previous call, so the puts must come first. get and getAll return only entries that prepare
 * accepts; NO_CACHE blocks reads but not writes.
 */
package com.renrevio.walletsdk.basicnetwork.cache;

import android.content.Context;

import com.renrevio.walletsdk.basicnetwork.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheManager {

    /**
     * Keys written by put since the last setLocalExpire; a key put twice appears twice, which only
     * writes the same expiry twice.
     */
    private List<String> keyList;
    private CacheMode mCacheMode;
    private Context mContext;
    private CacheStore mCacheStore;
    /**
     * Null means values are stored and returned as given.
     */
    private CacheEncrypt mIsEncrypt;

    /**
     * 用户偏好设置，记录本地数据存储时间和设置过期时间
     */
    private static String SP_CACHE_SETTING_FILENAME = "net_cached_setting";

    /**
     * Appended to a key to name its settings entries: the key "user" gives "user_expire" and
     * "user_store".
     */
    private static String SP_CACHE_EXPIRE = "_expire";

    private static String SP_STORE_TIME = "_store";

    /**
     * 缓存数据是否可用,例如数据过期则不可用
     */
    private boolean prepare(String key) {
        // Only NO_CACHE is checked here; every other mode falls through to the timestamp checks.
        if (mCacheMode == CacheMode.NO_CACHE) {
            return false;
        }
        //通过sp获取存储时间
        Long s_store = SpUtil.getLong(mContext, SP_CACHE_SETTING_FILENAME, key + SP_STORE_TIME, -1l);
        //通过sp获取过期时间
        Long s_expire = SpUtil.getLong(mContext, SP_CACHE_SETTING_FILENAME, key + SP_CACHE_EXPIRE, -1l);
        //没有存储时间,数据不可用
        if (s_store == -1) {
            // There is no store time when the key was never put or the settings file was cleared.
            return false;
        }
        //过期时间未设置,直接取
        if (s_expire == -1) {
            return true;
        }
        //数据过期
        if ((System.currentTimeMillis() - s_store) > s_expire) {
            // Reached when now minus the store time exceeds the expiry: stored at 1000 with expiry
            // 500, a read at 1600 gives 600 and fails, while a read at 1500 gives exactly 500 and
            // passes.
            return false;
        }
        return true;
    }

    public static class Builder {

        /**
         * Data file used when no file name is given.
         */
        private final String DEFAULT_CACHE_FILE = "basic_network_cache";
        private CacheMode mCacheMode;
        private String fileName;
        private Context mContext;
        private CacheEncrypt mIsEncrypt;

        public Builder(Context context) {
            mContext = context;
            fileName = DEFAULT_CACHE_FILE;
        }

        public Builder(Context context, String fileName) {
            mContext = context;
            this.fileName = fileName;
        }

        public Builder setCacheMode(CacheMode mCacheMode) {
            this.mCacheMode = mCacheMode;
            return this;
        }

        public Builder setIsEncrypt(CacheEncrypt isEncrypt) {
            this.mIsEncrypt = isEncrypt;
            return this;
        }

        /**
         * Without setCacheMode the manager is NO_CACHE, so get returns null and getAll returns an
         * empty list, though put still writes.
         */
        public CacheManager build() {
            CacheManager cacheManager = new CacheManager(mContext, fileName);
            if (mIsEncrypt != null) {
                cacheManager.setEncrypt(mIsEncrypt);
            }
            if (mCacheMode != null) {
                cacheManager.setCacheMode(mCacheMode);
            } else {
                cacheManager.setCacheMode(CacheMode.NO_CACHE);
            }
            return cacheManager;
        }


    }

    private void setCacheMode(CacheMode mCacheMode) {
        this.mCacheMode = mCacheMode;
    }

    private void setEncrypt(CacheEncrypt encrypt) {
        this.mIsEncrypt = encrypt;
    }

    private void setCacheStore(CacheStore cacheStore) {
        mCacheStore = cacheStore;
    }

    /**
     * A new instance has no store yet, so this always creates an SpCacheStore over fileName.
     */
    private CacheManager(Context context, String fileName) {
        mContext = context;
        keyList = new ArrayList<>();
        if (mCacheStore == null) {
            mCacheStore = new SpCacheStore(context, fileName);
        }
    }

    /**
     * The settings file name is fixed, so this clears timestamps for all managers whatever their
     * data file, and prepare then rejects their entries too.
     */
    public void deleteAll() {
        mCacheStore.deleteAll();
        SpUtil.deleteAll(mContext, SP_CACHE_SETTING_FILENAME);
    }

    public String get(String key) {
        if (prepare(key)) {
            String data = mCacheStore.get(key);
            if (mIsEncrypt != null) {
                return mIsEncrypt.decrypt(data);
            } else {
                return data;
            }
        } else {
            return null;
        }
    }

    /**
     * Walks the raw store and keeps only values whose key passes prepare, decrypting them as get
     * does; the keys themselves are not returned.
     */
    public List<String> getAll() {
        Map<String, String> dataMap = mCacheStore.getAll();
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, String> data : dataMap.entrySet()
                ) {
            if (prepare(data.getKey())) {
                if (mIsEncrypt != null) {
                    result.add(mIsEncrypt.decrypt(data.getValue()));
                } else {
                    result.add(data.getValue());
                }
            }
        }
        return result;
    }

    /**
     * 存储数据
     *
     * @param key   键
     * @param value 值
     */
    public CacheManager put(String key, String value) {
        // The value is encrypted before storing, while the timestamps stay keyed by the plain key.
        if (mIsEncrypt != null) {
            value = mIsEncrypt.encrypt(value);
        }
        if (keyList != null) {
            keyList.add(key);
        }
        mCacheStore.put(key, value);
        //记录存储时间
        SpUtil.putLong(mContext, SP_CACHE_SETTING_FILENAME, key + SP_STORE_TIME, System.currentTimeMillis());
        //默认不过期
        SpUtil.putLong(mContext, SP_CACHE_SETTING_FILENAME, key + SP_CACHE_EXPIRE, -1l);
        return this;
    }

    /**
     * 为此前存入的数据设置过期时间
     *
     * @param localExpire 过期时长(毫秒)
     */
    public CacheManager setLocalExpire(long localExpire) {
        // Example: put("a"), put("b"), setLocalExpire(60000) gives both keys a 60-second lifetime
        // counted from their own store times; clearing the list leaves a later put("c") with no
        // expiry.
        for (String key : keyList
                ) {
            SpUtil.putLong(mContext, SP_CACHE_SETTING_FILENAME, key + SP_CACHE_EXPIRE, localExpire);
        }
        keyList.clear();
        return this;
    }

}
