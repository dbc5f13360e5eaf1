/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Declares the push client's calls: preview and capture sources (camera, microphone, virtual
 * camera, screen), pushing to a URL, encoder, beauty and audio settings, custom frame hooks, and
 * release.
 */
public interface V2TXLivePusher {
    void setObserver(V2TXLivePusherObserver observer);
    int setRenderView(TXCloudVideoView view);
    int setRenderView(TextureView view);
    int setRenderView(SurfaceView view);
    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);
    int setEncoderMirror(boolean mirror);
    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);
    int startCamera(boolean frontCamera);
    int stopCamera();
    int startMicrophone();
    int stopMicrophone();
    int startVirtualCamera(Bitmap image);
    int stopVirtualCamera();
    int startScreenCapture();
    int stopScreenCapture();
    int pauseAudio();
    int resumeAudio();
    int pauseVideo();
    int resumeVideo();
    int startPush(String url);
    int stopPush();
    int isPushing();
    int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);
    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);
    TXBeautyManager getBeautyManager();
    TXAudioEffectManager getAudioEffectManager();
    TXDeviceManager getDeviceManager();
    int snapshot();
    int setWatermark(Bitmap image, float x, float y, float scale);
    int enableVolumeEvaluation(int intervalMs);
    int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType);
    int enableCustomVideoCapture(boolean enable);
    int sendCustomVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame videoFrame);
    int sendSeiMessage(int payloadType, byte[] data);
    void showDebugView(boolean isShow);
    int setProperty(String key, Object value);
    int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config);
    void release();
}
