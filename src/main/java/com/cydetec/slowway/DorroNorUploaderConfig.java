/*
 * Contract that an upload client reads for its destination, batching limits, log switch and
 * request marking. DorroNorConfigWithPublicParams supplies defaults for three of these.
 */
package com.cydetec.slowway;

/**
 * Configuration of an upload client: where to send, how long and how many events to cache, and
 * the fields that mark the data.
 */
public interface DorroNorUploaderConfig {
    /** Key that marks the uploaded data (cydetec_base_framework). */
    String getDataUnifiedMark();

    /** Events cached before a batch is sent. */
    int getCacheMaxCount();

    /** Seconds after which cached events are sent anyway. */
    int getCacheExpireTime();

    String getServerUrl();

    boolean isPrintLog();

    String getSdkVersion();
}
