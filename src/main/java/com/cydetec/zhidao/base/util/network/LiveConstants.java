/*
 * Holds the release and debug base hosts for the live-streaming API.
 */
package com.cydetec.zhidao.base.util.network;

/**
 * @desc 直播相关常量
 */
public final class LiveConstants {
    public static final String HOST_RELEASE = "https://live-api.example";
    public static final String HOST_DEBUG = "http://test2-live-api.example";
}
