/*
 * Keeps one TXLivePlayer for the process. init builds it for a view and listener, start plays a
 * live FLV address, stop halts it, and destroy releases it. The player must be created with init
 * before start can play anything.
 */
package com.ke.live.video.core;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a room's CDN stream (the audience's way in when the room is not a TRTC room) into one
 * view; one player for the process. The listener gets the player's events.
 */
public class CDNPlayerManager {

    private static final CDNPlayerManager INSTANCE = new CDNPlayerManager();

    private TXLivePlayer mPlayer;
    private String mUrl;

    public static CDNPlayerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TXCloudVideoView view, ITXLivePlayListener listener) {
        // Any earlier player is released first, so its listener stops getting events before the
        // new player is made.
        destroy();
        mPlayer = new TXLivePlayer(context);
        mPlayer.setPlayerView(view);
        mPlayer.setPlayListener(listener);
    }

    /** Plays an flv address; 0 when taken, -1 without a player or address. */
    public int start(String url) {
        if (mPlayer == null || url == null) {
            // The url is not stored when start refuses, so getUrl keeps the previous address.
            return -1;
        }
        mUrl = url;
        // Returns whatever startPlay returns.
        return mPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public String getUrl() {
        return mUrl;
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
    }

    public void destroy() {
        if (mPlayer != null) {
            // The listener is detached before stopping, so the stop produces no callbacks.
            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        mUrl = null;
    }

    /** For listeners that only care whether the stream plays. */
    public static boolean isPlayBegin(int event, Bundle param) {
        // Only the event code is compared; param is not read.
        return event == 2004;
    }
}
