/*
 * A process-wide map from user id to video view. getVideoView creates and stores a view on the
 * first request for a user, the other getters only look up, and release empties the map.
 */
package com.ke.live.controller.helper;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * One video view per user of the room, made once and reused (the anchor's view, a linked user's).
 */
public class VideoViewInstanceHelper {
    private static final VideoViewInstanceHelper INSTANCE = new VideoViewInstanceHelper();

    private final Map<String, TXCloudVideoView> mViews = new HashMap<>();

    public static VideoViewInstanceHelper getInstance() {
        return INSTANCE;
    }

    /** The user's view, made on first use. */
    public synchronized TXCloudVideoView getVideoView(Context context, String userId) {
        TXCloudVideoView view = mViews.get(userId);
        if (view == null) {
            view = new TXCloudVideoView(context);
            mViews.put(userId, view);
        }
        return view;
    }

    /**
     * Returns null when no view has been made for that user yet, instead of creating one.
     */
    public synchronized TXCloudVideoView getVideoViewWithoutCreate(String userId) {
        return mViews.get(userId);
    }

    /** The view that shows the user's replay once the live turns into a replay: the user's view. */
    public synchronized TXCloudVideoView getLiveToReplayVideoView(String userId) {
        return mViews.get(userId);
    }

    /**
     * This only drops the map's references; afterwards getVideoView creates fresh views for every
     * user.
     */
    public synchronized void release() {
        mViews.clear();
    }
}
