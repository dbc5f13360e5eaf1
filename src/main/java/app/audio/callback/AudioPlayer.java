/*
 * Minimal playback control: play, stop, pause and resume, all without arguments.
 */
package app.audio.callback;

public interface AudioPlayer {
    void play();
    void stop();
    void pause();
    void resume();
}
