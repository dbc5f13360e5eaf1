package com.cydetec.common.vr.cache;

/**
 * Answers the VR pages' requests from the disk cache.
 */
public class WebViewCacheInterceptor {
}
