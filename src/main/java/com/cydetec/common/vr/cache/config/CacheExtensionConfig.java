package com.cydetec.common.vr.cache.config;

/**
 * Which file extensions the VR cache keeps.
 */
public class CacheExtensionConfig {
}
