/*
 * Matches a url against one fixed tag by plain substring search. A null or empty tag turns
 * matching off, and canCache then returns false for every url.
 */
package com.cydetec.common.vr.cache.config;

import android.text.TextUtils;

/**
 * Requests whose url carries the cache tag (a path part or query of the page's choosing) are kept
 * by the VR cache whatever their extension.
 */
public class CacheFragmentConfig {
    private final String mTag;

    public CacheFragmentConfig(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public boolean canCache(String url) {
        return !TextUtils.isEmpty(mTag) && url != null && url.contains(mTag);
    }
}
