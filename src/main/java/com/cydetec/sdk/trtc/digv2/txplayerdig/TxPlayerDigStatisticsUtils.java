/*
 * Singleton reporter for player tracking records that forwards each one to the postData of its
 * base class. The manager calls postTxPlayerData once per upload and tags each record with one of
 * the EventId codes and a timestamp it supplies.
 */
package com.cydetec.sdk.trtc.digv2.txplayerdig;

import com.cydetec.sdk.trtc.digv2.BaseDigStatisticsUtils;

import java.util.Map;

/**
 * 腾讯直播播放sdk的埋点上报。
 */
class TxPlayerDigStatisticsUtils extends BaseDigStatisticsUtils {

    private static final String TAG = "TxPlayerDigManager";

    private static volatile TxPlayerDigStatisticsUtils sInstance;

    private TxPlayerDigStatisticsUtils() {
    }

    static TxPlayerDigStatisticsUtils getInstance() {
        if (sInstance == null) {
            synchronized (TxPlayerDigStatisticsUtils.class) {
                if (sInstance == null) {
                    sInstance = new TxPlayerDigStatisticsUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 打点数据分发
     *
     * @param eventId： 对应onNetStatus/onPlayStatus,
     * @param eventName： 对应回调事件onNetStatus/onPlayEvent
     * @param params:        打点数据
     */
    void postTxPlayerData(int eventId, String eventName, Map<String, Object> params,
                                 long outTime) {
        // Every call from this class passes the final argument as true.
        postData(eventId, eventName, params, outTime, true);
    }

    /**
     * Numeric ids that the manager pairs with callback names: net status goes with onNetStatus,
     * and play status goes with onPlayEvent, including the end-of-play record.
     */
    public interface EventId {
        //网络状态
        int EVENT_ON_NET_STATUS = 2;
        //播放状态
        int EVENT_ON_PLAY_STATUS = 3;
    }

}
