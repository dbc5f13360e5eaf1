/*
 * Abstraction over the SDK's V2 live pusher, covering rendering, pushing, camera and screen
 * capture, custom video frames, SEI messages, beauty, audio, volume evaluation, transcoding and a
 * debug view. Most methods return the SDK's int status code instead of throwing, so callers must
 * check the returned value. Events reach the observer given to setObserver.
 */
package com.ke.live.framework.core.video.pusher;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A live pusher (TxLivePusherPusher forwards each call to the SDK's V2TXLivePusher and returns its
 * result).
 */
public interface TxBaseLivePusher {
    void setObserver(V2TXLivePusherObserver observer);
    /**
     * Three overloads accept the three view kinds the SDK can render into.
     */
    int setRenderView(TXCloudVideoView view);
    int setRenderView(TextureView view);
    int setRenderView(SurfaceView view);
    int startPush(String url);
    int stopPush();
    /**
     * Returns an int, not a boolean, following the SDK's own convention.
     */
    int isPushing();
    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);
    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);
    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);
    int startCamera(boolean frontCamera);
    int pauseAudio();
    int resumeAudio();
    int pauseVideo();
    int resumeVideo();
    int stopCamera();
    int startVirtualCamera(Bitmap image);
    int stopVirtualCamera();
    int startScreenCapture();
    int stopScreenCapture();
    /**
     * Only a status comes back here; the captured image is delivered through the observer.
     */
    int snapshot();
    int setWatermark(Bitmap image, float x, float y, float scale);
    int setEncoderMirror(boolean mirror);
    int enableCustomVideoCapture(boolean enable);
    /**
     * Frames are only meaningful after enableCustomVideoCapture(true) has been called.
     */
    int sendCustomVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame videoFrame);
    int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType);
    int sendSeiMessage(int payloadType, byte[] data);
    TXBeautyManager getBeautyManager();
    int startMicrophone();
    int stopMicrophone();
    int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);
    /**
     * intervalMs sets how often volumes are reported to the observer.
     */
    int enableVolumeEvaluation(int intervalMs);
    TXAudioEffectManager getAudioEffectManager();
    TXDeviceManager getDeviceManager();
    int setProperty(String key, Object value);
    int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config);
    void showDebugView(boolean isShow);
    /**
     * After release the pusher must not be used again.
     */
    void release();
}
