package com.cydetec.common.vr.cache.config;

/**
 * Which url fragments the VR cache keeps.
 */
public class CacheFragmentConfig {
}
