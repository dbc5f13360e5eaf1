/*
 * Supplies the app's folder path to the log code that writes files.
 */
package com.cydetec.common.log.logx;

/**
 * The app's folder for the log files that LogZ writes before they are uploaded.
 */
public interface LogCacheProxy {
    String getLogDir();
}
