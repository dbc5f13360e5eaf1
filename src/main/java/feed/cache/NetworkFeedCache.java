/*
 * Process-wide store of network request records keyed by request id, together with a counter that
 * issues ids and a map of last access times. Records are created on demand by getOrCreateFeed,
 * which stamps the id and creation time. Clearing drops the records but leaves the access times
 * and the counter as they are.
 */
package feed.cache;

import com.cydetec.zhidao.base.assitant.net.NetworkFeedBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;

/**
 * 负责缓存网络请求信息
 */
public class NetworkFeedCache {

    /**
     * 发送请求的ID，用于标识请求
     */
    private final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * 网络请求的缓存，懒加载
     */
    private HashMap<String, NetworkFeedBean> feedCache = null;

    private static volatile NetworkFeedCache instance = null;

    /**
     * 不能直接创建
     */
    private NetworkFeedCache() {

    }


    public static NetworkFeedCache getFeedCacheInstance() {
        if (instance == null) {
            synchronized (NetworkFeedCache.class) {
                if (instance == null) {
                    instance = new NetworkFeedCache();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化并清空缓存
     */
    private void resetFeedCache() {
        // Creates the map on first use; later calls empty the same map, so references obtained
        // from getFeedCache see the clear.
        if (feedCache == null) {
            feedCache = new HashMap<>();

        }
        feedCache.clear();
    }

    public void putFeed(String id, NetworkFeedBean feed) {
        if (feedCache == null) {
            resetFeedCache();
        }
        feedCache.put(id, feed);
    }

    /**
     * 清空
     */
    public void clearFeeds() {
        resetFeedCache();
    }

    /**
     * 获取距上次记录时间的间隔，未记录时返回 -1
     */
    public long getElapsedTime(String id) {
        // Example: an id recorded 1500 ms ago returns 1500; an id never passed to recordAccessTime
        // returns -1.
        if (lastAccessTimes.containsKey(id)) {
            Long time = lastAccessTimes.get(id);
            if (time != null) {
                return System.currentTimeMillis() - time;
            }
        }
        return -1;
    }

    /**
     * 把请求头的格式转换为{@literal HashMap<String, String>}
     */
    public HashMap<String, String> headersToMap(Headers headers) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Headers may repeat a name; the later value overwrites the earlier one, so only the last
        // value of each name survives.
        for (int i = 0, size = headers.size(); i < size; i++) {
            hashMap.put(headers.name(i), headers.value(i));
        }
        return hashMap;
    }

    /**
     * @return 返回缓存
     */
    public HashMap<String, NetworkFeedBean> getFeedCache() {
        // Returns null until putFeed, getOrCreateFeed or clearFeeds has run once.
        return feedCache;
    }

    public NetworkFeedBean getOrCreateFeed(String requestId) {
        if (feedCache == null) {
            resetFeedCache();
        }
        NetworkFeedBean networkFeed = feedCache.get(requestId);
        if (networkFeed == null) {
            networkFeed = new NetworkFeedBean();
            networkFeed.setRequestId(requestId);
            networkFeed.setCreateTime(System.currentTimeMillis());
            feedCache.put(requestId, networkFeed);
        }
        return networkFeed;
    }

    /**
     * 记录每个日志access的时间，以计算日志的存活时间
     */
    private final Map<String, Long> lastAccessTimes = new HashMap<>();

    /**
     * @return 返回下一个请求ID
     */
    public String nextId() {
        // The first id is "0"; the atomic counter keeps ids unique across threads.
        return String.valueOf(idCounter.getAndIncrement());
    }

    public void recordAccessTime(String id) {
        lastAccessTimes.put(id, System.currentTimeMillis());
    }

}
