/*
 * Stand-in for the Tencent LiteAV players (com.tencent.rtmp), a renderer and streaming client that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
