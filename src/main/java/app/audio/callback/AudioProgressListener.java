/*
 * Reports playback position against duration, download progress per path, and errors as text.
 */
package app.audio.callback;

public interface AudioProgressListener {
    void onProgress(double current, long duration);
    void onDownloadProgress(String path, int progress);
    void onError(String msg);
}
