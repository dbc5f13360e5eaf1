/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);
    int setRenderView(TXCloudVideoView view);
    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);
    int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);
    int startLivePlay(String url);
    int stopPlay();
    int isPlaying();
    int pauseAudio();
    int resumeAudio();
    int pauseVideo();
    int resumeVideo();
    int setPlayoutVolume(int volume);
    int setCacheParams(float minTime, float maxTime);
    int switchStream(String url);
    int enableVolumeEvaluation(int intervalMs);
    int snapshot();
    int enableReceiveSeiMessage(boolean enable, int payloadType);
    int enableObserveAudioFrame(boolean enable);
    int setProperty(String key, Object value);
}
