/*
 * Receives the current and the total play time, both in seconds, when progress is read.
 */
package stats;

public interface PlayProgressCallback {
    /**
     * 获取播放进度的回调
     */
    void onPlayProgress(int currentSeconds, int totalSeconds);
}
