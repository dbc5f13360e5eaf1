/*
 * Contract for a log writer: write lines, report its directory, upload.
 */
package app.logger;

import logging.LogUploader;

public interface LogWriterApi {
    void println(String log);

    String getDirPath();

    void upload(LogUploader.UploadCallback2 callback2);
}
