/*
 * Keeps one named MMKV store behind a lazily created singleton and offers typed get and put calls.
 * When MMKV is not usable, reads return the caller's default and writes do nothing. init(Context)
 * starts MMKV and opens the store. Every accessor goes through isInitialized(), which can also
 * open the store later if MMKV's root directory was set up by another caller.
 */
package com.cydetec.common.abtest.internal;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MmkvUtils {
    private static final String ABTEST_MMKV = "abtest_mmkv";
    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile MmkvUtils mmkvUtils;
    private MMKV mMmkv;

    private MmkvUtils() {

    }

    public static MmkvUtils getInstance() {
        if (mmkvUtils == null) {
            synchronized (MmkvUtils.class) {
                if (mmkvUtils == null) {
                    mmkvUtils = new MmkvUtils();
                    return mmkvUtils;
                }
            }
        }
        return mmkvUtils;
    }

    /**
     * Opens the store on first use. It returns false, leaving mMmkv null, while MMKV has no root
     * directory, so accessors fall back instead of throwing.
     */
    private boolean isInitialized() {
        if (mMmkv != null) {
            return true;
        }
        if (MMKV.getRootDir() == null) {
            return false;
        }
        mMmkv = MMKV.mmkvWithID(ABTEST_MMKV);
        return mMmkv != null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (isInitialized()) {
            return mMmkv.decodeBool(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        if (isInitialized()) {
            return mMmkv.decodeLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        if (isInitialized()) {
            return mMmkv.decodeString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns early once the store is open, so a second call neither initializes MMKV again nor
     * replaces the instance.
     */
    public void init(Context context) {
        if (mMmkv != null) {
            return;
        }
        MMKV.initialize(context);
        mMmkv = MMKV.mmkvWithID(ABTEST_MMKV);
    }

    public void putBoolean(String key, boolean value) {
        if (isInitialized()) {
            mMmkv.encode(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (isInitialized()) {
            mMmkv.encode(key, value);
        }
    }

    public void putString(String key, String value) {
        if (isInitialized()) {
            mMmkv.encode(key, value);
        }
    }
}
