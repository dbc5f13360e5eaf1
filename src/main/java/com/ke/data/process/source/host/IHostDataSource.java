/*
 * Implemented in the main process and registered with initHostProcess. HostDataSource is a default
 * whose answers are all false or empty strings.
 */
package com.ke.data.process.source.host;

/**
 * Data the main (host) process gives to sub processes (asked for with HostDataProvider).
 */
public interface IHostDataSource {
    boolean getLoginState();

    boolean isDebugEnvironment();

    /** Channel, version and device data, as JSON. */
    String getStaticData();

    String getUserAgent();

    String getAccessToken();

    /** Request headers for the sub process's network calls, as JSON. */
    String getNetHeaderInfo();

    String getCookieDataInfo();

    /**
     * What each cmd and param mean is left to the implementation.
     */
    String getCustomData(int cmd, String param);
}
