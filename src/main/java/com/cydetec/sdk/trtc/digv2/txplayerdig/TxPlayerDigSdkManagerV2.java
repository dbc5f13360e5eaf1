/*
 * Collects live-player status callbacks and uploads them as tracking events, both on a repeating
 * timer and once when playback ends. initTxLivePlayer runs the base init and, when tracking is on,
 * queues the first timer message. The handler then calls regularUploadDig, which uploads and
 * reschedules itself every mDigIntervalTime. onNetStatus and onPlayEvent only overwrite the latest
 * snapshot, so each tick sends at most one net-status and one play-status record and then clears
 * them. onPlayEnd flushes the pending snapshots, sends the end event at once and calls onDestroy.
 */
package com.cydetec.sdk.trtc.digv2.txplayerdig;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydetec.sdk.trtc.digv2.BaseDigSdkManagerV2;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯直播播放sdk V2版本的埋点管理。
 */
public class TxPlayerDigSdkManagerV2 extends BaseDigSdkManagerV2<TxPlayerDigStatisticsUtils, TxPlayerDigSdkManagerV2.TXPlayerRegularDigHandler>
        implements TxPlayerDigSdkInterfaceV2 {
    private static final String TAG = "TxPlayerDigSdkManagerV2";

    /**
     * Guards regularUploadDig against re-entry; it is set and cleared within a single call.
     */
    private boolean mIsPosting;
    /**
     * Becomes true only after initTxLivePlayer has run init; onNetStatus and onPlayEvent drop
     * every callback until then.
     */
    private boolean mIsInited;

    /**
     * The what-code of the repeating upload message, and the only code TXPlayerRegularDigHandler
     * acts on.
     */
    private static final int MESSAGE_TX_PLAYER_POST = 2;

    /**
     * Holds the latest snapshot of each callback. It is replaced on every callback and set to null
     * after upload, so null means nothing new has arrived since the last tick.
     */
    private Map<String, Object> mCurNetStatus;
    private Map<String, Object> mCurPlayStatus;

    private TxPlayerDigSdkManagerV2() {}

    private static volatile TxPlayerDigSdkManagerV2 mInstance;

    /**
     * Uses double-checked locking on a volatile field, so concurrent first calls create exactly
     * one instance.
     */
    public static TxPlayerDigSdkManagerV2 getInstance() {
        if (mInstance == null) {
            synchronized (TxPlayerDigSdkManagerV2.class) {
                if (mInstance == null) {
                    mInstance = new TxPlayerDigSdkManagerV2();
                }
            }
        }
        return mInstance;
    }

    /**
     * 持续上报的handler消息分发。
     */
    public static class TXPlayerRegularDigHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TX_PLAYER_POST:
                    mInstance.regularUploadDig();
                    break;
            }
        }
    }


    private void regularUploadDig() {
        if (mIsPosting) {
            return;
        }
        mIsPosting = true;
        // Drops any tick that is already queued before scheduling the next one, so repeated
        // scheduling collapses into a single pending message.
        mHandler.removeMessages(MESSAGE_TX_PLAYER_POST);
        uploadDigRegular();
        // Reschedules after the upload, so the next tick comes one interval after this one
        // finishes.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TX_PLAYER_POST, mDigIntervalTime);
        mIsPosting = false;
    }

    /**
     * 持续上报的埋点数据
     */
    private void uploadDigRegular() {
        // mDigManager comes from the base class; without it nothing is sent and the snapshots are
        // kept.
        if (mDigManager == null) {
            return;
        }
        if (mCurNetStatus != null) {
            mDigManager.postTxPlayerData(TxPlayerDigStatisticsUtils.EventId.EVENT_ON_NET_STATUS,
                    "onNetStatus", mCurNetStatus, System.currentTimeMillis());
            // Cleared after sending so the same snapshot is not sent again; ticks with no new
            // callback send nothing.
            mCurNetStatus = null;
        }
        if (mCurPlayStatus != null) {
            mDigManager.postTxPlayerData(TxPlayerDigStatisticsUtils.EventId.EVENT_ON_PLAY_STATUS,
                    "onPlayEvent", mCurPlayStatus, System.currentTimeMillis());
            mCurPlayStatus = null;
        }
    }

    @Override
    public void initTxLivePlayer(Context context, String odinKey, String houseId, boolean isTest) {
        init(context, "TXPlayer", odinKey, houseId, isTest);
        // The timer starts only when tracking is enabled; otherwise snapshots are only flushed by
        // onPlayEnd.
        if (mDigOpen) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TX_PLAYER_POST, mDigIntervalTime);
        }
        // Set after init, so callbacks that arrive during init are ignored.
        mIsInited = true;
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        if (!mIsInited) {
            return;
        }
        // Copies only non-null values. A null bundle yields an empty map, which still counts as a
        // new snapshot and is uploaded.
        Map<String, Object> netData = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (bundle.get(key) != null) {
                    netData.put(key, bundle.get(key));
                }
            }
        }
        mCurNetStatus = netData;
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (!mIsInited) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (bundle.get(key) != null) {
                    paramMap.put(key, bundle.get(key));
                }
            }
        }
        // Wraps the event code with its params, e.g. event 7 with bundle {a:1} becomes {event:7,
        // param:{a:1}}.
        mCurPlayStatus = new HashMap<>();
        mCurPlayStatus.put("event", event);
        mCurPlayStatus.put("param", paramMap);
    }

    @Override
    public void onPlayEnd(int event, Bundle bundle) {
        //播放结束状态，上报所有数据，停止上报。
        Map<String, Object> paramMap = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (bundle.get(key) != null) {
                    paramMap.put(key, bundle.get(key));
                }
            }
        }
        Map<String, Object> playEventMap = new HashMap<>();
        playEventMap.put("event", event);
        playEventMap.put("param", paramMap);

        //持续上报的数据一并发出
        uploadDigRegular();
        uploadDigInstance(TxPlayerDigStatisticsUtils.EventId.EVENT_ON_PLAY_STATUS, "onPlayEvent",
                playEventMap);
        onDestroy();
    }

    @Override
    protected TxPlayerDigStatisticsUtils getDigStatisticsManager() {
        return TxPlayerDigStatisticsUtils.getInstance();
    }

    @Override
    protected TXPlayerRegularDigHandler getHandler() {
        return new TXPlayerRegularDigHandler();
    }
}
