/*
 * Collects traffic records for OkHttp calls and HttpURLConnection requests, wraps them with a
 * fresh LJTSContextBean into LJTSBean entries, and queues them in an in-memory list passed to
 * LJTSDigUtils.uploadData in batches of 20. OkHttp data arrives through an LJTSHttpEventListener:
 * cacheOnceReqResp builds an LJTSHttpBean and cacheHttpCall queues a list of them, while the
 * URLConnection paths build and queue their beans directly. Every change to the queue runs under
 * dataMapLock, and page and app lifecycle callbacks trigger threshold uploads, forced uploads or a
 * synchronous save. A separate first-in-first-out cache keeps at most 20 detail beans by requestId
 * under detailLock.
 */
package com.ke.trafficstats.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.event.LJQPageEventListener;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.sample.LJTSSampleManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.bean.LJTSBean;
import com.ke.trafficstats.bean.LJTSContextBean;
import com.ke.trafficstats.bean.LJTSDetailBean;
import com.ke.trafficstats.bean.LJTSHttpBean;
import com.ke.trafficstats.bean.LJTSResponseBean;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;
import com.cydetec.common.utils.system.AppUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class LJTSUploadManager {

    /**
     * 1 << 20 is 1,048,576 bytes.
     */
    public static final long MAX_BODY_SIZE = 1 << 20;
    private LJQPageEventListener mLJQPageEventListener;
    private final Object dataMapLock = new Object();
    private final Object detailLock = new Object();

    /**
     * Upload queue, one LJTSBean per entry; compound steps on it also hold dataMapLock.
     */
    private List<LJTSBean> mLjtsHttpBeanMap = new CopyOnWriteArrayList<>();
    private Map<String, LJTSDetailBean> mHttpDetailBeanMap = new ConcurrentHashMap<>();// requestId-detailBean映射
    /**
     * requestIds in insertion order, oldest first, kept in step with mHttpDetailBeanMap for
     * eviction.
     */
    private List<String> mHttpDetailBeanIdList = new CopyOnWriteArrayList<>();
    private List<String> mIgnoredRecordUrls = new CopyOnWriteArrayList<>();
    private List<String> mIgnoredBodyUrls = new CopyOnWriteArrayList<>();
    /**
     * Size of one upload batch and the capacity of the detail cache.
     */
    private static final int MAX_COUNT_PER_DB = 20;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, and class
     * initialization makes it visible to all threads.
     */
    private static class SingletonHolder2 {
        public static LJTSUploadManager instance = new LJTSUploadManager();
    }

    public static LJTSUploadManager getInstance() {
        return SingletonHolder2.instance;
    }

    /**
     * Copies DNS, connect, TLS handshake, first-packet and request timings into the request part
     * and the response time into the response part. httpBean.response must already be set, as
     * cacheOnceReqResp does before calling.
     */
    private void inflateHttpEventData(LJTSHttpBean httpBean, LJTSHttpEventListener httpEventListener) {
        if (httpBean == null) {
            return;
        }
        if (httpEventListener == null) {
            return;
        }
        // 获取请求事件数据
        if (httpBean.request != null) {
            httpBean.request.dnsCost = httpEventListener.getDnsCost();
            httpBean.request.connectCost = httpEventListener.getConnectCost();
            httpBean.request.handshakeCost = httpEventListener.getSSLCost();
            httpBean.request.firstPacketCost = httpEventListener.getFirstPacketCost();
            httpBean.request.requestCost = httpEventListener.getRequestCost();
        }
        // 获取响应事件数据
        httpBean.response.responseCost = httpEventListener.getResponseCost();
    }

    public void cacheDetailBean(LJTSDetailBean httpDetailBean) {
        if (httpDetailBean == null) {
            return;
        }
        if (TextUtils.isEmpty(httpDetailBean.url)) {
            return;
        }
        synchronized (detailLock) {
            int maxCount = MAX_COUNT_PER_DB;
            int detailCount = mHttpDetailBeanIdList.size();
            // Evicts the oldest entries so that the cache holds at most 20 after the add. Example:
            // with 20 ids stored, delCount is 20 + 1 - 20 = 1, so the first id leaves both the
            // list and the map and the new one brings the count back to 20.
            if (detailCount >= maxCount) {
                int delCount = detailCount + 1 - MAX_COUNT_PER_DB;
                for (int i = 0; i < delCount; i++) {
                    String delId = mHttpDetailBeanIdList.get(0);
                    mHttpDetailBeanMap.remove(delId);
                    mHttpDetailBeanIdList.remove(0);
                }
            }
            mHttpDetailBeanIdList.add(httpDetailBean.requestId);
            mHttpDetailBeanMap.put(httpDetailBean.requestId, httpDetailBean);
        }
    }

    /**
     * Puts all given beans into one LJTSBean with one context, queues it and may upload a batch;
     * null or empty input is ignored.
     */
    public void cacheHttpCall(List<LJTSHttpBean> httpBeans) {
        if (httpBeans == null) {
            return;
        }
        if (httpBeans.isEmpty()) {
            return;
        }
        LJTSBean ljtsBean = new LJTSBean();
        ljtsBean.http = new ArrayList<>();
        // Copied into a new list, so later changes to the caller's list do not reach the queued
        // bean.
        ljtsBean.http.addAll(httpBeans);
        ljtsBean.context = LJTSContextBean.newInstanceAndFilling();
        synchronized (dataMapLock) {
            mLjtsHttpBeanMap.add(ljtsBean);
            if (LJTrafficStats.getDebugMode()) {
                LJTSLog.i("cacheHttpCall:" + ljtsBean.toString());
            }
            // storeAndUpload(boolean) takes dataMapLock again, which is allowed because this
            // thread already holds it.
            storeAndUpload(false);
        }
    }

    /**
     * 缓存HTTP 网络请求及响应数据
     */
    public LJTSHttpBean cacheOnceReqResp(LJTSHttpEventListener httpEventListener) {
        // Builds, but does not queue, one record from a finished OkHttp call. Returns null when
        // there is no request, the URL is empty, there is neither a response nor an IOException,
        // or no response bean could be built. With a response the helper measures it; without one
        // the IOException becomes the error.
        if (httpEventListener == null) {
            LJTSLog.w("cacheOnceReqResp error. eventListener is null !!!");
            return null;
        }
        Request request = httpEventListener.getRequest();
        Response response = httpEventListener.getResponse();
        // The response's request is the fallback when the listener has none.
        if (request == null) {
            if (response != null) {
                request = response.request();
            } else {
                request = null;
            }
            if (request == null) {
                LJTSLog.w("cacheOnceReqResp error request is null !!!");
                return null;
            }
        }
        String httpUrl = request.url().toString();
        if (LJTSStringUtils.isEmpty(httpUrl)) {
            LJTSLog.w("cacheOnceReqResp error url is empty !!!");
            return null;
        }
        if (response == null) {
            if (httpEventListener.getIOException() == null) {
                LJTSLog.i("cacheOnceReqResp>>no response ,no exception,ignore:" + httpUrl);
                return null;
            }
        }
        LJTSHttpBean httpBean = new LJTSHttpBean();
        Context appContext = LJTrafficStats.getAppContext();
        LJTSSampleManager sampleMgr = LJTSSampleManager.getInstance(appContext);
        // ishit records whether the sampler selects this URL; the record is built either way.
        httpBean.ishit = sampleMgr.shouldIntercept(request.url().url());
        RequestInfoBuilder builder = RequestInfoBuilder.create(httpEventListener.getRequestStartAtMillis(), request);
        builder.setBodyLength(httpEventListener.getRequestBodylength());
        httpBean.request = builder.buildRequestBean();
        if (httpBean.request != null) {
            httpBean.request.remoteAddress = httpEventListener.getRemoteAddress();
        }
        LJTSResponseBean ljtsResponseBean = null;
        if (response != null) {
            LJTSResponseHelper responseHelper = LJTSResponseHelper.newInstance(httpEventListener
                    .getResponseOverAtMillis(), response);
            // The listener's counted body length lets the helper skip buffering the body when that
            // length is positive.
            responseHelper.setResponseBodyLength(httpEventListener.getResponseBodylength());

            ljtsResponseBean = responseHelper.getTrafficRespBean();
        } else if (httpEventListener.getIOException() != null) {
            ljtsResponseBean = LJTSResponseHelper.getTrafficRespBeanByError(request, httpEventListener
                    .getResponseOverAtMillis(), httpEventListener.getIOException());
        }
        if (ljtsResponseBean == null) {
            LJTSLog.i("cacheOnceReqResp>>ljtsResponseBean is null !");
            return null;
        }
        httpBean.response = ljtsResponseBean;
        // 填充事件相关耗时数据
        inflateHttpEventData(httpBean, httpEventListener);
        return httpBean;
    }

    /**
     * Records a HttpURLConnection failure and queues it at once; a null throwable, URL or header
     * map, or an empty URL, aborts. The request timestamp is the caller's start time, and the
     * response timestamp is the moment of this call.
     */
    public void cacheUrlException(long reqStartMillis, URL url, Map<String, String> requestHeader, Throwable throwable) {
        if (throwable == null || url == null || requestHeader == null) {
            LJTSLog.w("cacheUrlException error.HttpURLConnection is null !!!");
            return;
        }
        String httpUrl = url.toString();
        if (LJTSStringUtils.isEmpty(httpUrl)) {
            LJTSLog.w("cacheUrlException error.HttpURLConnection Url is empty !!!");
            return;
        }
        long respEndMillis = System.currentTimeMillis();
        LJTSHttpBean httpBean = new LJTSHttpBean();
        // 采样率标识
        Context appContext = LJTrafficStats.getAppContext();
        LJTSSampleManager sampleMgr = LJTSSampleManager.getInstance(appContext);
        httpBean.ishit = sampleMgr.shouldIntercept(url);
        httpBean.request = UrlTraceHelper.createRequestBean(url, requestHeader);
        // 请求开始时间
        httpBean.request.timestamp = reqStartMillis;

        httpBean.response = UrlTraceHelper.createErrorResponse(url, throwable);
        if (httpBean.response != null) {
            httpBean.response.timestamp = respEndMillis;
            storeAndUpload(httpBean);
        }
    }

    /**
     * 同步打包缓存数据并上传
     */
    public void flushCacheData() {
        if (mLjtsHttpBeanMap == null) {
            return;
        }
        // Hands the whole queue to LJTSDigUtils.syncSaveData rather than uploadData, then empties
        // it. Both steps run under the lock so that nothing is added between them and then cleared
        // unseen.
        synchronized (dataMapLock) {
            if (LJTrafficStats.getDebugMode()) {
                LJTSLog.i("flushCacheData>>" + mLjtsHttpBeanMap.size());
            }
            LJTSDigUtils.syncSaveData(mLjtsHttpBeanMap);
            mLjtsHttpBeanMap.clear();
        }
    }

    public LJTSDetailBean getDetailBean(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        synchronized (detailLock) {
            return mHttpDetailBeanMap.get(requestId);
        }
    }

    /**
     * 跟踪URLConnection请求
     */
    public void traceUrlConnection(HttpURLConnection conn) throws IOException {
        // Performs conn.connect() itself and records the request either way. Failures while
        // building the success record are only logged. An IOException from connect is recorded as
        // an error response and then rethrown, so the caller sees the same failure it would see
        // without tracing.
        if (conn == null || conn.getURL() == null) {
            LJTSLog.w("traceUrlConnection error.HttpURLConnection is null !!!");
            return;
        }
        String httpUrl = conn.getURL().toString();
        if (LJTSStringUtils.isEmpty(httpUrl)) {
            LJTSLog.w("traceUrlConnection error.HttpURLConnection Url is empty !!!");
            return;
        }
        LJTSHttpBean httpBean = new LJTSHttpBean();
        // 采样率标识
        Context appContext = LJTrafficStats.getAppContext();
        LJTSSampleManager sampleMgr = LJTSSampleManager.getInstance(appContext);
        httpBean.ishit = sampleMgr.shouldIntercept(conn.getURL());
        // 获取请求信息
        UrlTraceHelper urlTraceHelper = UrlTraceHelper.wrap(conn);
        httpBean.request = urlTraceHelper.buildRequestBean();
        // 请求开始时间
        httpBean.request.timestamp = System.currentTimeMillis();
        try {
            // HttpURLConnection请求
            conn.connect();

            try {
                // 获取响应信息
                httpBean.response = urlTraceHelper.buildResponseBean();
                if (httpBean.response != null) {
                    httpBean.response.timestamp = System.currentTimeMillis();
                    storeAndUpload(httpBean);
                }
            } catch (Throwable e) {
                LJTSLog.w(e.toString());
            }
        } catch (IOException e) {
            try {
                // 获取异常信息
                httpBean.response = urlTraceHelper.buildErrorResponse(e);
                if (httpBean.response != null) {
                    httpBean.response.timestamp = System.currentTimeMillis();
                    storeAndUpload(httpBean);
                }
            } catch (Throwable exception) {
                LJTSLog.w(exception.toString());
            }

            throw e;
        }
    }

    /**
     * 汇总数据并上传
     */
    private void storeAndUpload(LJTSHttpBean httpBean) {
        // Wraps one bean with a context, queues it and may trigger a batch upload; a null bean is
        // skipped.
        LJTSBean ljtsBean = wrapperTrafficStatsBean(httpBean);
        if (ljtsBean == null) {
            return;
        }
        synchronized (dataMapLock) {
            mLjtsHttpBeanMap.add(ljtsBean);
            if (LJTrafficStats.getDebugMode()) {
                LJTSLog.i("storeAndUpload:" + ljtsBean.toString());
            }
            storeAndUpload(false);
        }
    }

    /**
     * 将单条HTTP数据包装为LJTSBean
     */
    private LJTSBean wrapperTrafficStatsBean(LJTSHttpBean httpBean) {
        if (httpBean == null) {
            return null;
        }
        LJTSBean ljtsBean = new LJTSBean();
        ljtsBean.http = new ArrayList<>();
        ljtsBean.http.add(httpBean);
        ljtsBean.context = LJTSContextBean.newInstanceAndFilling();
        return ljtsBean;
    }

    /**
     * 强制上传全部缓存数据，或在缓存条数>=20时批量上传前20条
     */
    private void storeAndUpload(boolean forceUpload) {
        // Without force, only one batch leaves per call. Example: 23 entries upload the first 20
        // and keep 3, and 45 entries upload 20 and keep 25.
        synchronized (dataMapLock) {
            if (forceUpload) {
                LJTSDigUtils.uploadData(mLjtsHttpBeanMap);
                mLjtsHttpBeanMap.clear();
            } else {
                int cacheDataSize = mLjtsHttpBeanMap.size();
                if (cacheDataSize >= MAX_COUNT_PER_DB) {
                    LJTSDigUtils.uploadData(mLjtsHttpBeanMap.subList(0, MAX_COUNT_PER_DB));
                    // The tail is copied out before clear because a subList view no longer
                    // reflects the list once it is cleared; the kept entries end up at the front
                    // in their original order.
                    List<LJTSBean> remaining = new ArrayList<>(mLjtsHttpBeanMap.subList(MAX_COUNT_PER_DB,
                            mLjtsHttpBeanMap.size()));
                    mLjtsHttpBeanMap.clear();
                    mLjtsHttpBeanMap.addAll(remaining);
                }
            }
        }
    }

    /**
     * Creates and registers the listener only while the field is null; later calls do nothing.
     */
    public void registerPageEventListener() {
        if (mLJQPageEventListener == null) {
            mLJQPageEventListener = new LJQPageEventListener() {

                @Override
                public void onPageStateChanged(Activity activity, String stateFlag) {
                    // A pause uploads only when at least 20 entries are queued, while destroying
                    // the last page forces upload of everything.
                    if ("OnPaused".equals(stateFlag)) {
                        storeAndUpload(false);
                    } else if ("OnDestroyed".equals(stateFlag)) {
                        if (LJQPageEventManager.getInstance(LJTrafficStats.getAppContext()).isPageEmpty()) {
                            storeAndUpload(true);
                        } else {
                            storeAndUpload(false);
                        }
                    } else if ("OnStopped".equals(stateFlag)) {//发送反馈数据
                        try {
                            // Feedback data is re-sent only when the app is in the background and
                            // feedback is enabled. Any error is swallowed so that the lifecycle
                            // callback never throws.
                            if (!AppUtil.isForeground(activity)) {
                                if (LJTrafficStats.isFeedbackEnabled()) {
                                    LJTSDigUtils.asyncReUploadFeedbackData();
                                }
                            }
                        } catch (Throwable th) {
                        }
                    }
                }

                @Override
                public void onAppExit(boolean isAppKill) {
                    // A kill forces upload of everything queued. A normal exit saves the queue
                    // locally and then sets the stored netstats record flag for the current sid to
                    // 1.
                    if (isAppKill) {
                        storeAndUpload(true);
                    } else {
                        flushCacheData();
                        LJQCommonDataHelper commonDataHelper = LJQCommonDataHelper.getInstance();
                        int recordFlagStatus = 1;
                        LJQUploadUtils.getInstance().updateRecordFlagBySid("netstats",
                                commonDataHelper.getSid(), 30, String.valueOf(recordFlagStatus));
                    }
                }
            };
            LJQPageEventManager.getInstance(LJQUploadUtils.getAppContext()).registerPageEventListener
                    (mLJQPageEventListener);
        }
    }

    public void unregisterPageEventListener() {
        if (mLJQPageEventListener != null) {
            LJQPageEventManager.getInstance(LJQUploadUtils.getAppContext()).unregisterPageEventListener
                    (mLJQPageEventListener);
        }
    }

    /**
     * Returns the live list, so entries a caller adds apply to every later read of it.
     */
    public List<String> getIgnoredRecordUrls() {
        return mIgnoredRecordUrls;
    }

    public List<String> getIgnoredBodyUrls() {
        return mIgnoredBodyUrls;
    }

    private LJTSUploadManager() {
        initIgnoredUrls();
    }

    /**
     * 不抓包不打点忽略URL,抓包但不抓取body忽略URL
     */
    private void initIgnoredUrls() {
        // The body-ignore list starts with every record-ignore entry, so a URL skipped for
        // recording is also skipped for bodies, and then adds three more entries.
        if (mIgnoredRecordUrls == null) {
            mIgnoredRecordUrls = new CopyOnWriteArrayList<>();
        }
        mIgnoredRecordUrls.add("dig.stats.example");
        if (mIgnoredBodyUrls == null) {
            mIgnoredBodyUrls = new CopyOnWriteArrayList<>();
        }
        mIgnoredBodyUrls.addAll(mIgnoredRecordUrls);
        mIgnoredBodyUrls.add("ods.stats.example");
        mIgnoredBodyUrls.add("storage.stats.example");
        mIgnoredBodyUrls.add("http://helper.stats.example/request/common/fileupload");
    }
}
