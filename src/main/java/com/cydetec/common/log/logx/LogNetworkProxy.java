/*
 * Upload hooks that the app implements: one for a zip file with the period's start and end times
 * as text, one for a single item's JSON.
 */
package com.cydetec.common.log.logx;

/**
 * The app's uploads of LogZ logs: the zip of a period's items, and, in debug builds, each item as
 * it is written (its JSON).
 */
public interface LogNetworkProxy {
    void onLogFileUpload(String zipFilePath, String startTime, String endTime);

    void onRealTimeLog(String logJson);
}
