package com.cydetec.common.vr.cache.utils;

/**
 * Time texts of the VR SDK.
 */
public class TimeUtils {
}
