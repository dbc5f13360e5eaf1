/*
 * Defines the callbacks a live start reports through, from the request's source up to the room
 * entry or a failure.
 */
package com.ke.live.video.core;

import com.ke.live.video.core.entity.LiveInfo;

/**
 * Steps of starting a live: before the request (its source), the live info before the room is
 * entered, and the failures (a data error text, or a code and message).
 */
public interface StartLiveListener {
    void onBeforeStartLive(int source);

    void onStartLiveError(String dataError);

    void onStartLiveBeforeEnterRoom(LiveInfo liveInfo);

    void onStartLiveFailed(long code, String msg);
}
