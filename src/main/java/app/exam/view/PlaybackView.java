package app.exam.view;

/**
 * Callbacks that drive the video player's controls and playback state.
 */
public interface PlaybackView {

    /** 显示视频控制栏 */
    void showPlaybackControls();
    /** 隐藏视频控制栏 */
    void hidePlaybackControls();
    /** 开始播放 */
    void onPlaybackStarted();
    /** 暂停播放 */
    void onPlaybackPaused();
    /** 恢复播放 */
    void onPlaybackResumed();
    /** 设置播放进度 */
    void onPlaybackProgress(int total, String buffer, int current, long progress);
    /** 播放结束 */
    void onPlaybackEnded();
    /** 显示视频标题 */
    void showPlaybackTitle(String title);
    /** 设置播放速度 */
    void setPlaybackSpeed(int speed);
    /** 获取播放速度 */
    int getPlaybackSpeed();
    /** 是否全屏 */
    boolean isPlaybackFullscreen();
    /** 是否锁屏 */
    boolean isPlaybackLocked();
    /** 获取播放音量 */
    int getPlaybackVolume();
    /** 设置静音 */
    void setPlaybackMuted(Boolean isMuted);
    /** 加载视频失败 */
    void onPlaybackError();
    /** 重新加载视频 */
    void onPlaybackRetry();
    /** 重置视频 */
    void onPlaybackReset();
    /** 获取视频当前播放位置 */
    int getPlaybackPosition();
    /** Seek完成 */
    void onPlaybackSeekDone();
}
