package com.ke.live.video.sharescreen;

public interface IScreenCaptureListener {

    void onScreenCaptureFrame(int errCode, int textureId, int textureWidth, int textureHeight, long renderTime);
    void onStartResult(int errCode, javax.microedition.khronos.egl.EGLContext eglContext, android.view.Surface surface);
    void onScreenCaptureDestory(Object privateData);
}
