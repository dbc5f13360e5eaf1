/*
 * Keeps the state of an anchor's camera push: the pusher config it was built from, the SDK push
 * config derived from it once, a background-push flag, and paused and released flags. pause and
 * resume only flip the paused flag while the controller is not released. Once onRelease has run,
 * the controller stays unpaused and later pause or resume calls are ignored.
 */
package com.ke.live.framework.core.video;

import android.content.Context;

import com.ke.live.framework.core.video.config.PusherConfig;
import com.tencent.rtmp.TXLivePushConfig;

/**
 * The camera push of an anchor set up from the live service's pusher config: it keeps the push
 * settings and whether the push goes on while the app is in the background; pause and resume
 * follow the host screen unless it does.
 */
public class CameraPushController {
    private final Context mContext;
    private final PusherConfig mPusherConfig;
    private final TXLivePushConfig mPushConfig;
    private boolean mEnableBackPush;
    private boolean mPaused;
    private boolean mReleased;

    public CameraPushController(Context context, PusherConfig pusherConfig) {
        mContext = context;
        mPusherConfig = pusherConfig;
        // Without a pusher config a default TXLivePushConfig is kept. Otherwise a fresh one is
        // handed to updatePusherConfig and whatever that returns is kept.
        mPushConfig = pusherConfig == null ? new TXLivePushConfig() : pusherConfig.updatePusherConfig(new TXLivePushConfig());
    }

    public PusherConfig getPusherConfig() {
        return mPusherConfig;
    }

    public TXLivePushConfig getPushConfig() {
        return mPushConfig;
    }

    public boolean getIsEnableBackPush() {
        return mEnableBackPush;
    }

    public void setEnableBackPush(boolean enable) {
        mEnableBackPush = enable;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void pause() {
        if (!mReleased) {
            mPaused = true;
        }
    }

    public void resume() {
        if (!mReleased) {
            mPaused = false;
        }
    }

    public void onRelease() {
        // Clearing paused here makes isPaused report false after release.
        mReleased = true;
        mPaused = false;
    }
}
