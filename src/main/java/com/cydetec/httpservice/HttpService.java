/*
 * Holds process-wide HTTP logging settings as static fields inside a nested holder class. The
 * setters are synchronized and return the singleton, so calls can be chained; the getters read the
 * fields without locking.
 */
package com.cydetec.httpservice;

import com.cydetec.httpservice.utils.Util;

public class HttpService {
    private HttpService() {
    }

    private static class SingletonHolder {
        /**
         * The holder class defers creating the instance until the first setter runs.
         */
        private static HttpService instance = new HttpService();
    }

    public static String getHttpTAG() {
        return Settings.sHttpTag;
    }

    public synchronized static HttpService setHttpTAG(String HttpTAG) {
        Util.checkNotNull(HttpTAG, "tag == null");
        Settings.sHttpTag = HttpTAG;
        return SingletonHolder.instance;
    }

    public synchronized static HttpService loggable(boolean loggable) {
        Settings.sLoggable = loggable;
        return SingletonHolder.instance;
    }

    public static boolean loggable() {
        return Settings.sLoggable;
    }

    public synchronized static HttpService enableResponseLog(boolean enable) {
        Settings.sEnableResponseLog = enable;
        return SingletonHolder.instance;
    }

    public static boolean enableResponseLog() {
        return Settings.sEnableResponseLog;
    }

    /**
     * Defaults: the tag is "HTTP" and both logging switches are on until a setter changes them.
     */
    private static class Settings {
        private static String sHttpTag = "HTTP";
        private static boolean sLoggable = true;
        private static boolean sEnableResponseLog = true;
    }
}
