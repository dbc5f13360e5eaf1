/*
 * Singleton that needs setContext and then initData before lookups work: initData lists the asset
 * folder into a set, and getResByUrl strips the query, takes the text after the last slash and
 * opens that asset only when the set holds the name. Both are synchronized on the one instance, so
 * a relisting cannot interleave with a lookup.
 */
package com.cydetec.common.vr.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Files of the VR pages shipped in the app's assets (folder "vr_cache"): which ones there are, and
 * opening one by the last path part of a url.
 */
public final class AssetsLoader {
    private static final String DIR = "vr_cache";
    private static final AssetsLoader INSTANCE = new AssetsLoader();

    private final Set<String> mFiles = new HashSet<>();
    private Context mContext;

    private AssetsLoader() {
    }

    public static AssetsLoader getInstance() {
        return INSTANCE;
    }

    public AssetsLoader setContext(Context context) {
        // Keeps the application context so the singleton holds no activity; null clears it and
        // makes both methods do nothing.
        mContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    /** Lists the shipped files. */
    public synchronized void initData() {
        // Cleared first, so a missing context or failed listing leaves no names and every lookup
        // returns null.
        mFiles.clear();
        if (mContext == null) {
            return;
        }
        try {
            String[] names = mContext.getAssets().list(DIR);
            if (names != null) {
                for (String name : names) {
                    mFiles.add(name);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public synchronized InputStream getResByUrl(String url) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!mFiles.contains(name)) {
            return null;
        }
        try {
            return mContext.getAssets().open(DIR + "/" + name, AssetManager.ACCESS_STREAMING);
        } catch (IOException e) {
            return null;
        }
    }
}
