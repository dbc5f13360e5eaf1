package app.live.contract;

import app.intent.IntentHandler;

import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;

/**
 * Player and room controls for a live room; getRoomId and getPassTask expose the state that
 * callers read back.
 */
public interface LiveRoomControl extends IntentHandler {

    void showMenu();

    void hideMenu();

    void startCountdown();

    void stopPlayback();

    void resetPlayer();

    void moveView(float screenX, float screenY);

    void setMuted(boolean muted);

    void pausePlayback();

    LivePassTask getPassTask();

    void onResume();

    void setCameraEnabled(boolean enabled);

    boolean isPlaying();

    void showProgress();

    void releaseResources();

    boolean isFullscreen();

    String getRoomId();

    void setMicEnabled(boolean enabled);

    /**
     * The finished view shows the next session: its start time is in the task already
     * (nextLiveStartTime), so this starts the countdown to it.
     */
    void loadNextRoomInfo();
}
