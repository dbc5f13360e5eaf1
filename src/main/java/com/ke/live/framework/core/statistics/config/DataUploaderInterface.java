/*
 * Contract for sending statistics strings either immediately or deferred into a cached batch.
 */
package com.ke.live.framework.core.statistics.config;

/** Sends the live SDK's statistics: at once, or cached and sent with the next batch. */
public interface DataUploaderInterface {

    void delayReportData(String data);

    void reportData(String data);
}
