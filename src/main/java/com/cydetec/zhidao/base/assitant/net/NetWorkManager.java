/*
 * Process-wide singleton that owns the pool of per-request records shown in the debug list, hands
 * out sequential request ids and times each call. The pool is created lazily by whichever
 * synchronized accessor first needs it. Start times live in a separate map keyed by the same id
 * strings.
 */
package com.cydetec.zhidao.base.assitant.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

/**
 * @Description 网络管理
 */
public class NetWorkManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetWorkManager instance = null;
    private final AtomicInteger mNextRequestId = new AtomicInteger(0);
    private HashMap<String, NetworkFeedBean> mNetworkFeedMap = null;
    private final Map<String, Long> mStartTimeMap = new HashMap<>();

    private NetWorkManager() {

    }

    public static NetWorkManager getInstance() {
        if (instance == null) {
            synchronized (NetWorkManager.class) {
                if (instance == null) {
                    instance = new NetWorkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns "0", "1", "2" and so on; getAndIncrement keeps ids unique across threads without
     * taking the lock.
     */
    public String getRequestId() {
        return String.valueOf(mNextRequestId.getAndIncrement());
    }

    /**
     * Called only from synchronized methods when the map is null, so it always leaves a new, empty
     * map.
     */
    private void initDataPool() {
        if (mNetworkFeedMap == null) {
            mNetworkFeedMap = new HashMap<>();
        }
        mNetworkFeedMap.clear();
    }

    public synchronized void addNetworkFeedData(String id, NetworkFeedBean networkFeedModel) {
        if (mNetworkFeedMap == null) {
            initDataPool();
        }
        mNetworkFeedMap.put(id, networkFeedModel);
    }

    /**
     * Returns a snapshot copy of the pool. It is null until a request or lookup has created the pool.
     */
    public synchronized HashMap<String, NetworkFeedBean> getNetworkFeedMap() {
        return mNetworkFeedMap == null ? null : new HashMap<>(mNetworkFeedMap);
    }

    public synchronized NetworkFeedBean getNetworkFeedModel(String requestId) {
        if (mNetworkFeedMap == null) {
            initDataPool();
        }
        NetworkFeedBean networkFeedModel = mNetworkFeedMap.get(requestId);
        if (networkFeedModel == null) {
            networkFeedModel = new NetworkFeedBean();
            networkFeedModel.setRequestId(requestId);
            networkFeedModel.setCreateTime(System.currentTimeMillis());
            mNetworkFeedMap.put(requestId, networkFeedModel);
        }
        return networkFeedModel;
    }

    // 清除数据池
    public synchronized void clearDataPool() {
        if (mNetworkFeedMap != null) {
            mNetworkFeedMap.clear();
        }
    }

    public synchronized void putStartTime(String requestId) {
        mStartTimeMap.put(requestId, System.currentTimeMillis());
    }

    /**
     * Returns elapsed milliseconds since putStartTime for this id, or -1 when no start was
     * recorded. The start entry stays in the map, so a second call measures from the same start.
     */
    public synchronized long getCostTime(String requestId) {
        if (mStartTimeMap.containsKey(requestId)) {
            Long startTime = mStartTimeMap.get(requestId);
            if (startTime != null) {
                return System.currentTimeMillis() - startTime.longValue();
            }
        }
        return -1L;
    }

    /**
     * Not synchronized, as it touches no shared state. Header names can repeat and put keeps the
     * last one: two Set-Cookie headers leave only the second value.
     */
    public HashMap<String, String> getHeaderMap(Headers headers) {
        final HashMap<String, String> map = new HashMap<>();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            map.put(headers.name(i), headers.value(i));
        }
        return map;
    }

    /**
     * With no pool yet there is nothing to remove, so it only creates the empty pool.
     */
    public synchronized void removeNetworkFeedData(String requestId) {
        if (mNetworkFeedMap == null) {
            initDataPool();
            return;
        }
        mNetworkFeedMap.remove(requestId);
    }
}
