/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The anchor's pusher: no stream can be sent from here. startPush refuses (-1) and tells the
 * observer the push is disconnected; the capture switches only keep their state.
 */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private V2TXLivePusherObserver observer;
    private boolean camera;
    private boolean microphone;
    private final TXBeautyManager beautyManager = new TXBeautyManager();

    /**
     * The context and mode are ignored.
     */
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    @Override public void setObserver(V2TXLivePusherObserver observer) { this.observer = observer; }
    /**
     * Render views, mirror and rotation are dropped, so no local preview is ever drawn.
     */
    @Override public int setRenderView(TXCloudVideoView view) { return 0; }
    @Override public int setRenderView(TextureView view) { return 0; }
    @Override public int setRenderView(SurfaceView view) { return 0; }
    @Override public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) { return 0; }
    @Override public int setEncoderMirror(boolean mirror) { return 0; }
    @Override public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) { return 0; }
    @Override public int startCamera(boolean frontCamera) { camera = true; return 0; }
    @Override public int stopCamera() { camera = false; return 0; }
    @Override public int startMicrophone() { microphone = true; return 0; }
    @Override public int stopMicrophone() { microphone = false; return 0; }
    @Override public int startVirtualCamera(Bitmap image) { return 0; }
    @Override public int stopVirtualCamera() { return 0; }
    /**
     * Screen capture always fails with -1, and onScreenCaptureStarted is never called.
     */
    @Override public int startScreenCapture() { return -1; }
    @Override public int stopScreenCapture() { return 0; }
    @Override public int pauseAudio() { return 0; }
    @Override public int resumeAudio() { return 0; }
    @Override public int pauseVideo() { return 0; }
    @Override public int resumeVideo() { return 0; }

    @Override
    public int startPush(String url) {
        if (observer != null) {
            observer.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "no push server", new Bundle());
        }
        return -1;
    }

    @Override public int stopPush() { return 0; }
    /**
     * Always 0: no push is ever under way.
     */
    @Override public int isPushing() { return 0; }
    @Override public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) { return 0; }
    @Override public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) { return 0; }
    @Override public TXBeautyManager getBeautyManager() { return beautyManager; }
    @Override public TXAudioEffectManager getAudioEffectManager() { return new TXAudioEffectManager(); }
    @Override public TXDeviceManager getDeviceManager() { return new TXDeviceManager(); }
    /**
     * Fails with -1 and never calls onSnapshotComplete, which the SDK uses to hand over the
     * picture.
     */
    @Override public int snapshot() { return -1; }
    @Override public int setWatermark(Bitmap image, float x, float y, float scale) { return 0; }
    @Override public int enableVolumeEvaluation(int intervalMs) { return 0; }
    @Override public int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType) { return 0; }
    @Override public int enableCustomVideoCapture(boolean enable) { return 0; }
    @Override public int sendCustomVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame videoFrame) { return -1; }
    @Override public int sendSeiMessage(int payloadType, byte[] data) { return -1; }
    @Override public void showDebugView(boolean isShow) {}
    @Override public int setProperty(String key, Object value) { return 0; }
    @Override public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) { return 0; }
    @Override public void release() { camera = false; microphone = false; }
}
