package com.ke.live.framework.core.video.pusher;

/**
 * A live pusher, written from its implementation (TxLivePusherPusher forwards each call to the
 * SDK's V2TXLivePusher and returns its result).
 */
public interface TxBaseLivePusher {
    void setObserver(com.tencent.live2.V2TXLivePusherObserver observer);
    int setRenderView(com.tencent.rtmp.ui.TXCloudVideoView view);
    int setRenderView(android.view.TextureView view);
    int setRenderView(android.view.SurfaceView view);
    int startPush(String url);
    int stopPush();
    int isPushing();
    int setVideoQuality(com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam param);
    int setRenderRotation(com.tencent.live2.V2TXLiveDef.V2TXLiveRotation rotation);
    int setRenderMirror(com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType mirrorType);
    int startCamera(boolean frontCamera);
    int pauseAudio();
    int resumeAudio();
    int pauseVideo();
    int resumeVideo();
    int stopCamera();
    int startVirtualCamera(android.graphics.Bitmap image);
    int stopVirtualCamera();
    int startScreenCapture();
    int stopScreenCapture();
    int snapshot();
    int setWatermark(android.graphics.Bitmap image, float x, float y, float scale);
    int setEncoderMirror(boolean mirror);
    int enableCustomVideoCapture(boolean enable);
    int sendCustomVideoFrame(com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame videoFrame);
    int enableCustomVideoProcess(boolean enable, com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat pixelFormat, com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType bufferType);
    int sendSeiMessage(int payloadType, byte[] data);
    com.tencent.liteav.beauty.TXBeautyManager getBeautyManager();
    int startMicrophone();
    int stopMicrophone();
    int setAudioQuality(com.tencent.live2.V2TXLiveDef.V2TXLiveAudioQuality quality);
    int enableVolumeEvaluation(int intervalMs);
    com.tencent.liteav.audio.TXAudioEffectManager getAudioEffectManager();
    com.tencent.liteav.device.TXDeviceManager getDeviceManager();
    int setProperty(String key, Object value);
    int setMixTranscodingConfig(com.tencent.live2.V2TXLiveDef.V2TXLiveTranscodingConfig config);
    void showDebugView(boolean isShow);
    void release();
}
