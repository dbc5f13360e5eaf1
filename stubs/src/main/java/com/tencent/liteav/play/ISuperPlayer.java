// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play;

import android.os.Bundle;
import android.util.Rational;
import android.view.View;

import com.tencent.liteav.play.controller.TCVodControllerCover;
import com.tencent.liteav.play.view.TCVideoQulity;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;

/** What a player view offers to its controllers and to the screens that hold it (a video or an audio player). */
public interface ISuperPlayer {
    void startPlay(ArrayList<TCVideoQulity> qualities, Bundle bundle);

    void startLive(ArrayList<TCVideoQulity> qualities, Bundle bundle);

    void stopPlay();

    void pausePlay();

    void playerPause();

    void playerResume();

    void playerReplay();

    void playerStop();

    void playerSeekTo(int position, boolean fromUser);

    void resumeLive();

    void requestFail();

    void onResume();

    void onResume(boolean continuePlay);

    void onPause();

    void onDestroy();

    void onDestroyUI();

    void handleBack();

    void handleBack(int playMode);

    void rotateScreen(boolean change);

    void speedChange(float speedLevel);

    void qualitySelect(TCVideoQulity quality);

    void setDefaultQuality(String quality);

    void HWAcceleration(boolean enable);

    void mirrorChange(boolean mirror);

    void floatUpdate(int x, int y);

    void toggleDanmuku(boolean show);

    void snapshot();

    void share();

    void favourite();

    void listen();

    void screen();

    void windows();

    void displayCover(View cover);

    void displayCover(View cover, boolean withTitleBar);

    void clearCover();

    boolean hasCoverView();

    TCVodControllerCover getCover();

    void displayLoading();

    void displayControllerView(boolean display);

    void onControllerBarHideOrShow(boolean display);

    void enableUpdateModeWhenBack(boolean enable);

    void updateFavourite(boolean favourite);

    void updateLiveTime(String time);

    void updatePlayMode(int mode);

    void updatePlayRateSelected(float rate);

    void updateRestoreLandscape(boolean restore);

    void withBack(boolean small, boolean large);

    void withFavourite(boolean show);

    void withListen(boolean show);

    void withScreen(boolean show);

    void withShare(boolean show);

    void withWindows(boolean show);

    void setSuperPlayerCallback(SuperPlayerCallback callback);

    void setSuperPlayerTrack(SuperPlayerTrack track);

    void setOnPlayerConfigChangeListener(OnPlayerConfigChangeListener listener);

    void setOnSuperBarListener(OnSuperBarListener listener);

    SuperPlayerTrack track();

    boolean isInitialized();

    boolean isPlaying();

    boolean isPrepared();

    boolean isPlayEnd();

    int getPlayMode();

    int getPlayType();

    int getPlayState();

    int getCurPlayState();

    int getResourceId();

    float getPlaySpeed();

    float getCurrentPlaybackTime();

    float getDuration();

    Rational getAspectRatio();

    TXVodPlayer getVodPlayer();

    TXLivePlayer getLivePlayer();
}
