/*
 * Receives download progress as progress out of totalProgress, then completion or an error
 * message.
 */
package app.audio.callback;

public interface DownloadListener {
    void onUpdate(int progress, int totalProgress);
    void onComplete();
    void onError(String msg);
}
