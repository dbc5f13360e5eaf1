/*
 * Network tuning values kept as mutable statics; both timeouts are 8 * 1000, that is 8000.
 */
package com.cydetec.zhidao.net;

public class HttpConfig {

    public static int HTTP_CONNECT_TIMEOUT = 8 * 1000;
    public static int HTTP_READ_TIMEOUT = 8 * 1000;
    public static int HTTP_RETRY_TIMES = 1;
    public static int HTTP_RETRY_TIMEOUT = 5;
    public static int HTTP_TIMEOUT_TIMES = 5;
}
