/*
 * Keeps at most one timer that sends the heartbeat call for a stored user and room. init stores
 * the pair, startHeartBeat replaces any running timer, and stopHeartBeat cancels it. Call init
 * first: start returns without doing anything until the room id is positive and the user id is
 * non-empty.
 */
package com.ke.live.controller.heart;

import android.text.TextUtils;

import com.ke.live.controller.api.LiveApi;
import com.ke.live.controller.network.LiveCallbackAdapter;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.ke.live.controller.network.Result;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports that the user is still in the room, every few seconds while started (default 5 s).
 */
public class HeartBeatManager {
    private static final HeartBeatManager INSTANCE = new HeartBeatManager();
    private static final long DEFAULT_INTERVAL_SECONDS = 5L;

    private String mUserId;
    private int mRoomId;
    private Timer mTimer;

    public static HeartBeatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String userId, int roomId) {
        mUserId = userId;
        mRoomId = roomId;
    }

    public void startHeartBeat() {
        startHeartBeat(DEFAULT_INTERVAL_SECONDS);
    }

    /** Restarts the reports at the given interval in seconds (5 when not positive). */
    public synchronized void startHeartBeat(long intervalSeconds) {
        if (mRoomId <= 0 || TextUtils.isEmpty(mUserId)) {
            return;
        }
        stopHeartBeat();
        // The pair is copied here so a later init leaves the running timer alone; a new pair is
        // used only from the next start.
        final String userId = mUserId;
        final int roomId = mRoomId;
        // For example, 3 gives 3000 ms, while 0 or -2 falls back to 5000 ms.
        long period = (intervalSeconds > 0 ? intervalSeconds : DEFAULT_INTERVAL_SECONDS) * 1000;
        // This is a daemon thread, so the timer never holds the JVM open. The zero delay below
        // sends the first report at once.
        mTimer = new Timer("live-heartbeat", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LiveApi api = LiveServiceGenerator.createService(LiveApi.class);
                if (api != null) {
                    api.heartBeat(userId, roomId).enqueue(new LiveCallbackAdapter<Result>());
                }
            }
        }, 0, period);
    }

    public synchronized void stopHeartBeat() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
