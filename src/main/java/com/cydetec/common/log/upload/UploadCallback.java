/*
 * Callback that reports how a log upload ended, with success or a failure.
 */
package com.cydetec.common.log.upload;

/**
 * Told when an upload of the log files ended: exception null on success.
 */
public interface UploadCallback {
    void onUploadFinished(Exception exception);
}
