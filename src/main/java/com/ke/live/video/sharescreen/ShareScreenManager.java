/*
 * Runs screen sharing for a live session. A server call records one user as the sharer. The device
 * screen is then mirrored through a MediaProjection virtual display into a surface owned by a
 * capture helper, and each captured GL texture is wrapped as a TRTC video frame and passed to the
 * listener. init must run before startShareScreen, because the network and capture callbacks use
 * the context, projection and capture listener it sets. The virtual display is created only after
 * the helper reports a successful start with its EGL context and surface. stopShareScreen acts
 * only for the user currently recorded as sharing.
 */
package com.ke.live.video.sharescreen;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.controller.network.Result;
import com.ke.live.network.service.LiveServiceGenerator;
import com.ke.live.basic.utils.LogUtil;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLContext;

import retrofit2.Response;

/**
 * <p>
 * 共享屏幕
 */
public class ShareScreenManager {
    private static final String TAG = "SendCaptureScreenData";

    /**
     * Callbacks for the caller. onSendScreenData fires once for each frame the helper reports with
     * error code zero.
     */
    public interface ShareScreenListener {
        void onShareScreenStart();
        void onShareScreenStartFailed();
        void onShareScreenStop();
        /**
         * 传递屏幕数据
         * */
        void onSendScreenData(TRTCCloudDef.TRTCVideoFrame voicePlayer);
    }

    private static final int DEFAULT_FPS = 20;// 屏幕录制的帧率

    private MediaProjection mProjection;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Set in onStartResult and attached to every outgoing frame, so the texture id can be used in
     * the GL context it belongs to.
     */
    private EGLContext mEglContext;
    private Surface mSurface;

    private ShareScreenListener mShareScreenListener;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;

    private Context mContext;

    /**
     * Loaded on the first getInstance call, which creates the single instance through class
     * initialisation.
     */
    private static class SingletonHolder {
        public static ShareScreenManager instance = new ShareScreenManager();
    }

    /**
     * Cleared on every setSharingUserId call, so it holds at most one entry. A false value means
     * that user stopped.
     */
    private Map<String, Boolean> mCurrentSharingUsers = new ConcurrentHashMap<>();
    private long mLastSharingTime;

    public static ShareScreenManager getInstance() {
        return SingletonHolder.instance;
    }

    private ScreenCaptureHelper mScreenCaptureHelper;
    private IScreenCaptureListener mListener;

    /**
     * The helper only gets a WeakReference to this object, so the mListener field is what keeps it
     * reachable while capture runs.
     */
    private class ScreenCaptureListenerImpl implements IScreenCaptureListener{

        @Override
        public void onScreenCaptureFrame(int errCode, int textureId, int textureWidth, int textureHeight, long renderTime) {
            LogUtil.d(TAG, "onScreenCaptureFrame, textureId = "  + textureId + ", getSharingUserId = " + getSharingUserId());
            // Frames with a non-zero error code are dropped.
            if (errCode == 0) {
                sendScreenData(textureId, textureWidth, textureHeight);
            }
        }

        @Override
        public void onStartResult(int errCode, EGLContext eglContext, Surface surface) {
            // If the start fails, no virtual display is created and nothing is mirrored into the
            // surface.
            if (errCode == 0) {
                mSurface = surface;
                mEglContext = eglContext;
                setUpVirtualDisplay();
            }
            LogUtil.d(TAG, "onStartResult, errCode =" + errCode);
        }

        @Override
        public void onScreenCaptureDestory(Object privateData) {
            LogUtil.d(TAG, "onScreenCaptureDestory, getSharingUserId = " + getSharingUserId());
        }
    }

    /**
     * Wraps the texture id as a 2D texture frame; no pixels are copied. Width and height come from
     * the helper's reported texture size.
     */
    private void sendScreenData(final int textureId, final int textureWidth, final int textureHeight) {
        TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
        videoFrame.texture = new TRTCCloudDef.TRTCTexture();
        videoFrame.texture.textureId = textureId;
        videoFrame.texture.eglContext10 = mEglContext;
        videoFrame.width = textureWidth;
        videoFrame.height = textureHeight;
        videoFrame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D;
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE;
        if (mShareScreenListener != null) {
            mShareScreenListener.onSendScreenData(videoFrame);
        }
    }

    public void init(Context context, MediaProjection mediaProjection){
        // Keeps the application context so the singleton does not hold a shorter-lived context.
        mContext = context.getApplicationContext();
        mProjection = mediaProjection;
        mListener = new ScreenCaptureListenerImpl();
    }

    public void setShareScreenOperationListener(ShareScreenListener listener) {
        mShareScreenListener = listener;
    }

    /**
     * Must run before startCaptureSceen and setUpVirtualDisplay, which both use these values. A
     * 1080x2340 screen at 440 dpi gives a 1080x2340 capture at that density.
     */
    private void setScreenBaseInfo() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
    }

    private void setUpVirtualDisplay() {
        mVirtualDisplay = mProjection.createVirtualDisplay("ScreenCapture",
                mScreenWidth, mScreenHeight, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mSurface, null, null);
    }

    /**
     * Starts the helper at screen size and 20 fps. The helper's onStartResult then triggers
     * setUpVirtualDisplay.
     */
    private void startCaptureSceen() {
        mScreenCaptureHelper = new ScreenCaptureHelper(mContext, false, null);
        mScreenCaptureHelper.setListener(new WeakReference<>(mListener));
        mScreenCaptureHelper.start(mScreenWidth, mScreenHeight, DEFAULT_FPS);

        mScreenCaptureHelper.enable(true);
    }

    /**
     * A null mVirtualDisplay is treated as not capturing. The display is released before the
     * helper stops, so nothing keeps drawing into the helper's surface.
     */
    private void stopScreenCapture() {
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        mScreenCaptureHelper.stop(null);
    }

    /**
     * Returns the key of the first entry marked true, or an empty string. Since the map holds at
     * most one entry, that entry is the current sharer.
     */
    public String getSharingUserId(){
        String userId = "";
        for (Map.Entry<String, Boolean> temp :  mCurrentSharingUsers.entrySet()) {
            if (temp.getValue() != null && temp.getValue()) {
                userId = temp.getKey();
                break;
            }
        }
        return userId;
    }

    /**
     * A null or empty id, or an id that is not recorded, yields false.
     */
    public Boolean getUserIdSharingStatus(String userId){
        boolean isSharing = false;
        if (!TextUtils.isEmpty(userId)) {
            Boolean tempSharing = mCurrentSharingUsers.get(userId);
            isSharing = tempSharing == null ? false : tempSharing;
        }
        return isSharing;
    }

    public long getmLastSharingTime() {
        return mLastSharingTime;
    }

    public boolean hasUserSharing(){
        boolean hasSharing = false;
        for (Map.Entry<String, Boolean> temp :  mCurrentSharingUsers.entrySet()){
            if (temp.getValue() != null && temp.getValue()){
                hasSharing = true;
                break;
            }
        }
        return hasSharing;
    }

    /**
     * Replaces whatever was recorded. Calling ("a", true) after "b" leaves only a→true, and an
     * empty id just clears the map. The timestamp changes only when sharing is true.
     */
    public void setSharingUserId(String sharingUserId, boolean sharing) {
        mCurrentSharingUsers.clear();
        if (!TextUtils.isEmpty(sharingUserId)) {
            mCurrentSharingUsers.put(sharingUserId, sharing);
        }
        if(sharing){
            mLastSharingTime = System.currentTimeMillis();
        }
    }

    public void startShareScreen(int videoId, final String userId) {
        // The last argument, 1, asks the server to start sharing. The result is checked only after
        // super.onResponse has run.
        LiveServiceGenerator.createService(ShareScreenApi.class).shareScreen(videoId, userId, 1).enqueue(new LiveCallbackAdapter<Result>(mContext) {
            @Override
            public void onResponse(Result result, Response<?> response, Throwable error) {
                super.onResponse(result, response, error);
                if (dataCorrect) {
                    // The sharing user is recorded whether or not a listener is set, as capture
                    // below starts either way and only the recorded user's stop call ends it.
                    setSharingUserId(userId, true);
                    if (mShareScreenListener != null) {
                        mShareScreenListener.onShareScreenStart();
                    }

                    // The screen size must be read first, because the helper starts at this size.
                    setScreenBaseInfo();
                    startCaptureSceen();
                }else {
                    if (mShareScreenListener != null) {
                        mShareScreenListener.onShareScreenStartFailed();
                    }
                }
            }
        });
    }

    public void stopShareScreen(int videoId, String userId) {
        // Calls for any user other than the recorded sharer are ignored. Local state is set to
        // false before the stop request (state 0) is sent. Its response is not checked, so local
        // capture stops whatever the server returns.
        if(getUserIdSharingStatus(userId)){
            setSharingUserId(userId, false);
            LiveServiceGenerator.createService(ShareScreenApi.class).shareScreen(videoId, userId, 0).enqueue(new LiveCallbackAdapter<Result>(mContext));

            if (mShareScreenListener != null) {
                mShareScreenListener.onShareScreenStop();
            }
            stopScreenCapture();
        }
    }
}
