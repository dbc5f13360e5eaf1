/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays through the V1 live player stand-in (which checks that the address answers) and tells the
 * observer: connected and first video frame, or an error (-8, cannot connect).
 */
public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private final TXLivePlayer player;
    private V2TXLivePlayerObserver observer;
    private boolean firstPlay = true;

    public V2TXLivePlayerImpl(Context context) {
        player = new TXLivePlayer(context);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                V2TXLivePlayerObserver o = observer;
                if (o == null) {
                    return;
                }
                if (event == 2004) {
                    o.onConnected(V2TXLivePlayerImpl.this, param);
                    o.onVideoPlaying(V2TXLivePlayerImpl.this, firstPlay, param);
                    o.onAudioPlaying(V2TXLivePlayerImpl.this, firstPlay, param);
                    firstPlay = false;
                } else if (event == 2007) {
                    o.onVideoLoading(V2TXLivePlayerImpl.this, param);
                } else if (event < 0) {
                    o.onError(V2TXLivePlayerImpl.this, -8, param == null ? "" : param.getString("EVT_MSG"), param);
                }
            }

            // Network status is dropped, so the observer's onStatisticsUpdate is never called.
            @Override
            public void onNetStatus(Bundle status) {
            }
        });
    }

    @Override public void setObserver(V2TXLivePlayerObserver observer) { this.observer = observer; }
    @Override public int setRenderView(TXCloudVideoView view) { player.setPlayerView(view); return 0; }
    /**
     * Rotation and fill mode are accepted and ignored; the SDK applies them to the rendered
     * picture.
     */
    @Override public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) { return 0; }
    @Override public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) { return 0; }

    @Override
    public int startLivePlay(String url) {
        firstPlay = true;
        // Always plays as FLV whatever the address is; the SDK picks the protocol from the URL.
        return player.startLivePlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    @Override public int stopPlay() { return player.stopPlay(true); }
    @Override public int isPlaying() { return player.isPlaying() ? 1 : 0; }
    @Override public int pauseAudio() { player.setMute(true); return 0; }
    @Override public int resumeAudio() { player.setMute(false); return 0; }
    @Override public int pauseVideo() { player.pause(); return 0; }
    @Override public int resumeVideo() { player.resume(); return 0; }
    @Override public int setPlayoutVolume(int volume) { player.setVolume(volume); return 0; }
    @Override public int setCacheParams(float minTime, float maxTime) { return 0; }
    @Override public int switchStream(String url) { return player.switchStream(url); }
    @Override public int enableVolumeEvaluation(int intervalMs) { return 0; }
    @Override public int enableReceiveSeiMessage(boolean enable, int payloadType) { return 0; }
    @Override public int enableObserveAudioFrame(boolean enable) { return 0; }
    @Override public int setProperty(String key, Object value) { return 0; }

    @Override
    public int snapshot() {
        // Hands back a blank 1×1 bitmap at once instead of a frame of the stream.
        if (observer != null) {
            observer.onSnapshotComplete(this, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        return 0;
    }
}
