/*
 * Plain holder for one cached configuration row; the JSON is stored as raw bytes and decoded only
 * when asked for.
 */
package com.cydetec.common.vr.dao;

import java.nio.charset.StandardCharsets;

/**
 * A cached VR panorama configuration, one row of the "vr_cache_config" table: keyed by id (the
 * work code, with the panorama index when there is one).
 */
public class VrCacheConfig {
    public String id;
    public String cacheId;
    public Integer cacheType;
    public byte[] data;

    public VrCacheConfig() {
    }

    public VrCacheConfig(String id, String cacheId, Integer cacheType, byte[] data) {
        this.id = id;
        this.cacheId = cacheId;
        this.cacheType = cacheType;
        this.data = data;
    }

    /** The configuration's JSON text. */
    public String getConfigJson() {
        // Decoded as UTF-8 on every call; null data gives null, not an empty string.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
