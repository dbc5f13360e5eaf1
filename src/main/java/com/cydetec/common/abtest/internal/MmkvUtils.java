package com.cydetec.common.abtest.internal;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MmkvUtils {
    private static final String ABTEST_MMKV = "abtest_mmkv";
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

    public boolean getBoolean(String s, boolean b) {
        if (isInitialized()) {
            return mMmkv.decodeBool(s, b);
        } else {
            return b;
        }
    }

    public long getLong(String s, long l) {
        if (isInitialized()) {
            return mMmkv.decodeLong(s, l);
        } else {
            return l;
        }
    }

    public String getString(String s, String s1) {
        if (isInitialized()) {
            return mMmkv.decodeString(s, s1);
        } else {
            return s1;
        }
    }

    public void init(Context context) {
        if (mMmkv != null) {
            return;
        }
        MMKV.initialize(context);
        mMmkv = MMKV.mmkvWithID(ABTEST_MMKV);
    }

    public void putBoolean(String s, boolean b) {
        if (isInitialized()) {
            mMmkv.encode(s, b);
        }
    }

    public void putLong(String s, long l) {
        if (isInitialized()) {
            mMmkv.encode(s, l);
        }
    }

    public void putString(String s, String s1) {
        if (isInitialized()) {
            mMmkv.encode(s, s1);
        }
    }
}
