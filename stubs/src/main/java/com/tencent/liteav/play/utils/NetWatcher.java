// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.utils;

import android.content.Context;

import com.tencent.rtmp.TXLivePlayer;

/** Counts how often a live stream stalls (enters loading) while it is watched. */
public class NetWatcher {
    private String url;
    private TXLivePlayer player;
    private boolean watching;
    private boolean loading;
    private int stalls;

    public NetWatcher(Context context) {
    }

    public void start(String url, TXLivePlayer player) {
        this.url = url;
        this.player = player;
        this.watching = true;
        this.stalls = 0;
    }

    public void stop() {
        watching = false;
        loading = false;
        player = null;
    }

    public void enterLoading() {
        if (watching && !loading) {
            loading = true;
            stalls++;
        }
    }

    public void exitLoading() {
        loading = false;
    }

    public int getStalls() {
        return stalls;
    }
}
