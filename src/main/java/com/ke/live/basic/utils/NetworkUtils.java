package com.ke.live.basic.utils;

public class NetworkUtils {

    public static Object getNetworkType() { return null; }  // RET?
}
