/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Bundle;

/** The pusher's events; every method does nothing unless overridden. */
public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) {}
    public void onWarning(int code, String msg, Bundle extraInfo) {}
    public void onCaptureFirstAudioFrame() {}
    public void onCaptureFirstVideoFrame() {}
    public void onMicrophoneVolumeUpdate(int volume) {}
    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {}
    public void onStatisticsUpdate(V2TXLiveDef.V2TXLivePusherStatistics statistics) {}
    public void onSnapshotComplete(Bitmap image) {}
    public void onGLContextCreated() {}
    public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) { return 0; }
    public void onProcessAudioFrame(V2TXLiveDef.V2TXLiveAudioFrame frame) {}
    public void onGLContextDestroyed() {}
    public void onSetMixTranscodingConfig(int code, String msg) {}
    public void onScreenCaptureStarted() {}
    public void onScreenCaptureStopped(int reason) {}
    public void onLocalRecordBegin(int errCode, String storagePath) {}
    public void onLocalRecording(long durationMs, String storagePath) {}
    public void onLocalRecordComplete(int errCode, String storagePath) {}
}
