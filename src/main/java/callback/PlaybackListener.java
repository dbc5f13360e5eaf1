/*
 * Callbacks reporting that playback started, paused or stopped.
 */
package callback;

public interface PlaybackListener {

    void onPlay();

    void onPause();

    void onStop();
}
