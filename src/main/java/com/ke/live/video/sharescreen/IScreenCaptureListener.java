/*
 * Callbacks from ScreenCaptureHelper: a start result, per-frame textures, and a final destroy that
 * hands back the object passed to stop.
 */
package com.ke.live.video.sharescreen;

import android.view.Surface;

import javax.microedition.khronos.egl.EGLContext;

public interface IScreenCaptureListener {

    void onScreenCaptureFrame(int errCode, int textureId, int textureWidth, int textureHeight, long renderTime);
    void onStartResult(int errCode, EGLContext eglContext, Surface surface);
    void onScreenCaptureDestory(Object privateData);
}
