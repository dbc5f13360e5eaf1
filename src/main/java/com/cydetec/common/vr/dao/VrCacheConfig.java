package com.cydetec.common.vr.dao;

/**
 * A cached VR panorama configuration (one table row).
 */
public class VrCacheConfig {
}
