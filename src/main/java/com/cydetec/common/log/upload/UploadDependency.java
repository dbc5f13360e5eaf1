/*
 * Contract through which the host app sends the zipped logs and reports back through the callback.
 */
package com.cydetec.common.log.upload;

import java.io.File;

/**
 * Uploads the zip of the log files (the app's server call) and tells the callback the result.
 */
public interface UploadDependency {
    void uploadLog(File zipFile, UploadCallback callback);
}
