/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Bundle;

/** The player's events; every method does nothing unless overridden. */
public abstract class V2TXLivePlayerObserver {
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {}
    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {}
    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {}
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {}
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {}
    public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {}
    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {}
    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {}
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {}
    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {}
    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {}
    public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {}
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {}
    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {}
    public void onStreamSwitched(V2TXLivePlayer player, String url, int code) {}
}
