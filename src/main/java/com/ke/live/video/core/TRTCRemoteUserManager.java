/*
 * Tracks remote users' video per user and stream (main or sub) under a string key. It starts or
 * stops the cloud's rendering when streams come and go, and remembers each stream's fill mode so
 * it can be toggled. With custom rendering, views are still recorded but the cloud is not asked to
 * render. removeRemoteUser and destroy forget a user's or everyone's views and fill modes.
 */
package com.ke.live.video.core;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote users' videos of a room (after Tencent's TRTC demo manager): a user's big or sub
 * stream is rendered into the view given when it becomes available and stopped when it goes away.
 * The "trad" fill-mode switch toggles a user's stream between fill and fit.
 */
public class TRTCRemoteUserManager {

    private final TRTCCloud mTRTCCloud;
    private final boolean mIsCustomRender;
    /**
     * Both maps are keyed by key(userId, streamType).
     */
    private final Map<String, TXCloudVideoView> mViews = new HashMap<>();
    private final Map<String, Integer> mFillModes = new HashMap<>();
    private String mMixUserId;

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, boolean customRender) {
        mTRTCCloud = trtcCloud;
        mIsCustomRender = customRender;
    }

    private static String key(String userId, int streamType) {
        // The sub type gives "u1#sub"; big and every other type give "u1#main", so they share one
        // entry.
        return userId + "#" + (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? "sub" : "main");
    }

    /** The user whose stream the room mixes into (the local user). */
    public void setMixUserId(String userId) {
        mMixUserId = userId;
    }

    public String getMixUserId() {
        return mMixUserId;
    }

    public void remoteUserVideoAvailable(String userId, int streamType, int fillMode, TXCloudVideoView view) {
        if (userId == null) {
            return;
        }
        // The view is recorded even with custom rendering, so getRemoteView still finds it. Cloud
        // rendering and the fill mode are skipped in that case.
        mViews.put(key(userId, streamType), view);
        if (mIsCustomRender) {
            return;
        }
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.startRemoteSubStreamView(userId, view);
        } else {
            mTRTCCloud.startRemoteView(userId, view);
        }
        // The fill mode is applied after rendering starts and is stored for setTradRemoteFillMode.
        setRemoteFillMode(userId, streamType, fillMode);
    }

    public void remoteUserVideoUnavailable(String userId, int streamType) {
        if (userId == null) {
            return;
        }
        // Rendering is stopped even when this manager never started it, for example with custom
        // rendering.
        mViews.remove(key(userId, streamType));
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.stopRemoteSubStreamView(userId);
        } else {
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    public void setRemoteFillMode(String userId, int streamType, int fillMode) {
        mFillModes.put(key(userId, streamType), fillMode);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            mTRTCCloud.setRemoteSubStreamViewFillMode(userId, fillMode);
        } else {
            mTRTCCloud.setRemoteViewFillMode(userId, fillMode);
        }
    }

    /** Switches the stream between fill and fit. */
    public void setTradRemoteFillMode(String userId, int streamType) {
        Integer current = mFillModes.get(key(userId, streamType));
        // A stored FILL becomes FIT. FIT, any other mode or no stored mode becomes FILL, so the
        // first toggle on an unknown stream picks FILL.
        int next = current != null && current == TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
                ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        setRemoteFillMode(userId, streamType, next);
    }

    public TXCloudVideoView getRemoteView(String userId, int streamType) {
        return mViews.get(key(userId, streamType));
    }

    /** Stops both streams of a user who left. */
    public void removeRemoteUser(String userId) {
        remoteUserVideoUnavailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        remoteUserVideoUnavailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        // Fill modes are forgotten only here and in destroy; a stream that goes unavailable keeps
        // its stored mode.
        mFillModes.remove(key(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        mFillModes.remove(key(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB));
    }

    public void destroy() {
        // The mix user id is not cleared.
        mTRTCCloud.stopAllRemoteView();
        mViews.clear();
        mFillModes.clear();
    }
}
