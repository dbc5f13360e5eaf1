/*
 * Callback after zipping, given the number of items and the zip file's path.
 */
package com.cydetec.common.log.logx;

/**
 * Told when the items of a period were written to a zip file, ready to upload.
 */
public interface IGainLogCallback {
    void onLogZiped(int logCount, String zipFilePath);
}
