/*
 * Times the phases of an OkHttp call by storing a wall-clock timestamp for each event name in a
 * map, then turns those timestamps into per-phase costs: DNS, connect, TLS, request write,
 * response read and first packet. OkHttp's callbacks drive it. callStart sets the start time. The
 * connect-phase callbacks add their costs and then drop their timestamps. The request and response
 * timestamps are reduced when the call ends or fails. When the same listener sees a second request
 * (requestHeadersStart or dnsStart while request events are still in the map), the finished
 * request is handed to LJTSUploadManager.cacheOnceReqResp as a bean and the per-request state is
 * reset. At callEnd or callFailed the collected beans go to cacheHttpCall and all state is
 * cleared.
 */
package com.ke.trafficstats.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.bean.LJTSHttpBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每个{@link okhttp3.Call call}对应一个{@link okhttp3.EventListener 事件EventListener}
 * 同一Call中的后续{@link okhttp3.Request 请求Request}会被截断并分别记录
 * 记录请求各阶段耗时，并生成唯一id，基于此id将Request/Response结构化，以便统计分析
 */
public class LJTSHttpEventListener extends EventListener implements Parcelable {

    /**
     * These names are the keys of mEventMap; each callback stores its timestamp under one of them.
     */
    private static final String CALL_END = "callEnd";
    private static final String CALL_FAILED = "callFailed";
    private static final String CALL_START = "callStart";
    private static final String CONNECTION_ACQUIRED = "connectionAcquired";
    private static final String CONNECTION_RELEASED = "connectionReleased";
    private static final String CONNECT_END = "connectEnd";
    private static final String CONNECT_FAILED = "connectFailed";
    private static final String CONNECT_START = "connectStart";
    private static final String DNS_END = "dnsEnd";
    private static final String DNS_START = "dnsStart";
    private static final String REQUEST_BODY_END = "requestBodyEnd";
    private static final String REQUEST_BODY_START = "requestBodyStart";
    private static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    private static final String REQUEST_HEADERS_START = "requestHeadersStart";
    private static final String RESPONSE_BODY_END = "responseBodyEnd";
    private static final String RESPONSE_BODY_START = "responseBodyStart";
    private static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    private static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    private static final String SECURE_CONNECT_END = "secureConnectEnd";
    private static final String SECURE_CONNECT_START = "secureConnectStart";
    /**
     * 默认首包耗时上限，超过此值时，不统计
     */
    public static final long MAX_FIRST_PKG_COST_MILLIS = 20 * 1000;

    /**
     * 此类对应的EventListenerFactory，注意object创建开销
     */
    public static final EventListener.Factory FACTORY = (new Factory() {
        @Override
        public EventListener create(Call call) {
            // Each call gets a fresh instance, so the event map and the collected beans belong to
            // exactly one call.
            return new LJTSHttpEventListener();
        }
    });
    /**
     * An instance rebuilt from a parcel carries only the six cost values, read in the order
     * writeToParcel wrote them; it has no event map, request or response.
     */
    public static final Creator<LJTSHttpEventListener> CREATOR = new Creator<LJTSHttpEventListener>() {
        @Override
        public LJTSHttpEventListener createFromParcel(Parcel parcel) {
            return new LJTSHttpEventListener(parcel);
        }

        @Override
        public LJTSHttpEventListener[] newArray(int size) {
            return new LJTSHttpEventListener[size];
        }
    };

    /**
     * Maps an event name to the System.currentTimeMillis value taken when it was recorded;
     * recording the same event again overwrites the earlier time.
     */
    private Map<String, Long> mEventMap;
    // DNS解析耗时
    private long mDnsCost;
    // Connection建立耗时
    private long mConnectCost;
    /**
     * https建立SSL耗时（Secure Socket Layer）
     * 鉴权、对称加密、非对称加密、完整性校验
     */
    private long mSSLCost;
    // 请求首包耗时，即第一个数据包从最后一个request数据包发出到第一个response数据包收到的时间
    // WriteStamp为最后一个请求包发出时间、ReadStamp为第一个响应包读取到的时间
    // ReadStamp - WriteStamp 即为首包耗时，应略小于各阶段事件耗时总和
    // 即第【3、4、5、6】步之和
    // 注意上传数据也可能对结果造成影响
    private long mFirstPacketCost;
    // 发送请求之后到requestBody写完时间
    private long mRequestCost; // step 3、4
    // 发送请求之后到responseBody读完时间
    private long mResponseCost; // step 5、6

    private Request mRequest;
    private Response mResponse;
    /**
     * Taken from the callStart timestamp; if that is still 0, dnsStart or connectionAcquired set
     * it, and a follow-up request resets it to the cut-off time.
     */
    private long mRequestStartTimestamp;
    /**
     * Moved forward by responseHeadersEnd, responseBodyEnd and connectionReleased, then
     * overwritten by the callEnd or callFailed timestamp.
     */
    private long mResponseOverTimestamp;
    private Call mCall;
    private long mResponseBodylength;
    private long mRequestBodylength;
    // 请求唯一标识
    public String mRequestId;
    // 简化后的request、response列表，最后交给上传管理器缓存
    public List<LJTSHttpBean> http = new ArrayList<>();
    /**
     * 标识是否首次接收数据包，收到后即为true。避免多次接收无用数据
     */
    private boolean mIsFirstRead;
    /**
     * 最后一次写出请求的时间戳，该请求包括requestHeaders和requestBody
     * 注意：最后发送的requestHeaders可能没有requestBody，比如get
     */
    private long mLastWriteStamp;
    /**
     * Textual IP of the address passed to the latest connectStart, or null when that address is
     * unresolved.
     */
    private String mRemoteAddress;
    private IOException mIOException;

    /**
     * Only this constructor creates the event map, and it is what FACTORY uses.
     */
    private LJTSHttpEventListener() {
        mEventMap = new HashMap<>();
    }

    /**
     * The read order must match writeToParcel exactly, field for field.
     */
    private LJTSHttpEventListener(Parcel in) {
        mDnsCost = in.readLong();
        mConnectCost = in.readLong();
        mSSLCost = in.readLong();
        mFirstPacketCost = in.readLong();
        mRequestCost = in.readLong();
        mResponseCost = in.readLong();
    }

    /**
     * 计算已连接条件下请求和相应各阶段耗时
     */
    private void calculateConnectedEventsTime() {
        // The request cost ends at the body when one was written, e.g. headersStart 1000 and
        // bodyEnd 1040 give 40. Without a body (e.g. GET) it ends at the headers. If neither
        // response end event exists, mResponseCost keeps its previous value.
        if (mEventMap == null || mEventMap.isEmpty()) {
            return;
        }
        if (mEventMap.containsKey(REQUEST_BODY_END)) {
            mRequestCost = eventTimeCost(REQUEST_HEADERS_START, REQUEST_BODY_END);
        } else {
            mRequestCost = eventTimeCost(REQUEST_HEADERS_START, REQUEST_HEADERS_END);
        }

        if (mEventMap.containsKey(RESPONSE_BODY_END)) {
            mResponseCost = eventTimeCost(RESPONSE_HEADERS_START, RESPONSE_BODY_END);
        } else if (mEventMap.containsKey(RESPONSE_HEADERS_END)) {
            mResponseCost = eventTimeCost(RESPONSE_HEADERS_START, RESPONSE_HEADERS_END);
        }
    }

    /**
     * 计算已建连条件下connecting各阶段耗时
     */
    private void calculateConnectingEventsTime() {
        // Uses += because connectEnd and connectFailed remove these keys after each sum, so every
        // route attempt adds only its own timings. A failed attempt has no CONNECT_END, so it
        // contributes its DNS time (e.g. 100→130 adds 30) but 0 for the connect time.
        if (mEventMap == null || mEventMap.isEmpty()) {
            return;
        }
        // 多次建连时累加各阶段耗时
        mDnsCost += eventTimeCost(DNS_START, DNS_END);
        mConnectCost += eventTimeCost(CONNECT_START, CONNECT_END);
        mSSLCost += eventTimeCost(SECURE_CONNECT_START, SECURE_CONNECT_END);
    }

    /**
     * If REQUEST_HEADERS_START is still present, the previous request on this call was not yet
     * reported, so the incoming callback starts a follow-up request. The costs must be computed
     * before removeConnectedEvents deletes the keys they need. cacheOnceReqResp must read the
     * getters before reInitAllEventTime zeroes them. The call-level and connecting events,
     * mResponseOverTimestamp and mIOException are not reset here.
     */
    private void checkFollowUpRequests(Call call, String event) {
        if (mEventMap.containsKey(REQUEST_HEADERS_START)) {
            // 一个EventListener对象可能对应多次请求，必要时进行截断
            calculateConnectedEventsTime();
            removeConnectedEvents();
            // 马上计算这一次的计算相应,再计算下一次的
            LJTSHttpBean httpBean = LJTSUploadManager.getInstance().cacheOnceReqResp(this);
            if (httpBean != null) {
                httpBean.requestId = mRequestId;
                http.add(httpBean);
            }
            reInitAllEventTime();
            mCall = call;
            mRequest = null;
            mResponse = null;
            mResponseBodylength = 0;
            mRequestBodylength = 0;
            mRequestId = null;
            mRemoteAddress = null;
            // 当前时间作为开始时间
            mRequestStartTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * 返回事件之间的耗时（毫秒），不考虑事件之间的空闲阶段耗时
     * 若【起止事件】任何一个为空，则返回0
     *
     * @param startEvent 起始事件
     * @param endEvent   结束事件
     * @return 返回时间差，若为负数则返回0
     */
    private long eventTimeCost(String startEvent, String endEvent) {
        // Returns 0 when either key is missing, so a phase that never happened costs nothing. A
        // negative span is clamped, e.g. start 1000 and end 900 gives 0.
        if (TextUtils.isEmpty(startEvent) ||
                TextUtils.isEmpty(endEvent)) {
            return 0;
        }
        Long end = mEventMap.get(endEvent);
        Long start = mEventMap.get(startEvent);
        // 如果任意事件丢失则耗时无法统计
        if (end == null || start == null) {
            return 0;
        }
        long duration = end - start;
        return duration >= 0 ? duration : 0;
    }

    /**
     * Resets every field for the next use of the instance, including the map and the bean list;
     * both callEnd and callFailed call it only after cacheHttpCall.
     */
    private void reInitAll() {
        reInitAllEventTime();
        if (mEventMap != null) {
            mEventMap.clear();
        }
        mRequestStartTimestamp = 0;
        mResponseOverTimestamp = 0;
        mCall = null;
        mRequest = null;
        mResponse = null;
        mResponseBodylength = 0;
        mRequestBodylength = 0;
        mIOException = null;
        mRequestId = null;
        mRemoteAddress = null;
        if (http != null) {
            http.clear();
        }
    }

    /**
     * Zeroes the six costs and re-arms recordFirstPackageTime; the event map and mLastWriteStamp
     * are left unchanged.
     */
    private void reInitAllEventTime() {
        long INVALIDATE_VALUE = 0;
        mDnsCost = INVALIDATE_VALUE;
        mConnectCost = INVALIDATE_VALUE;
        mSSLCost = INVALIDATE_VALUE;
        mFirstPacketCost = INVALIDATE_VALUE;
        mRequestCost = INVALIDATE_VALUE;
        mResponseCost = INVALIDATE_VALUE;
        mIsFirstRead = false;
    }

    /**
     * 记录事件发生的时间点
     *
     * @param event 当前事件
     */
    private void recordEventTime(String event) {
        // While stats are disabled nothing is stored, so every later eventTimeCost for the missing
        // events yields 0.
        if (!LJTrafficStats.isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // The body ends after the headers, so for a POST the body end wins; this is the write time
        // that recordFirstPackageTime measures from.
        if (REQUEST_BODY_END.equals(event)
                || REQUEST_HEADERS_END.equals(event)) {
            mLastWriteStamp = startTime;
        }
        mEventMap.put(event, startTime);
    }

    /**
     * 检测到后续请求时，删除请求和响应阶段的事件
     */
    private void removeConnectedEvents() {
        // Only the request and response keys are removed; the DNS, connect, TLS and call-level
        // keys stay.
        if (mEventMap != null && !mEventMap.isEmpty()) {
            mEventMap.remove(REQUEST_HEADERS_START);
            mEventMap.remove(REQUEST_HEADERS_END);
            mEventMap.remove(REQUEST_BODY_START);
            mEventMap.remove(REQUEST_BODY_END);
            mEventMap.remove(RESPONSE_HEADERS_START);
            mEventMap.remove(RESPONSE_HEADERS_END);
            mEventMap.remove(RESPONSE_BODY_START);
            mEventMap.remove(RESPONSE_BODY_END);
        }
    }

    /**
     * 建连结束后，删除指定事件
     * 即删除DNS、Connect、SSL
     */
    private void removeConnectingEvents() {
        if (mEventMap != null && !mEventMap.isEmpty()) {
            mEventMap.remove(DNS_START);
            mEventMap.remove(DNS_END);
            mEventMap.remove(CONNECT_START);
            mEventMap.remove(CONNECT_END);
            mEventMap.remove(SECURE_CONNECT_START);
            mEventMap.remove(SECURE_CONNECT_END);
        }
    }

    @Override
    public void callEnd(Call call) {
        // CALL_END must be recorded before getCallEndAtMillis reads it back from the map.
        super.callEnd(call);
        // end at
        if (!LJTrafficStats.isEnabled()) {
            return;
        }
        recordEventTime(CALL_END);
        mResponseOverTimestamp = getCallEndAtMillis();
        // 在最后才计算重要阶段
        calculateConnectedEventsTime();

        // Falls back to the call's original request when requestHeadersEnd never supplied the
        // request that was actually sent.
        if (mRequest == null) {
            mRequest = call.request();
        }

        // 结束前马上计算这一次的计算相应
        LJTSHttpBean httpBean = LJTSUploadManager.getInstance().cacheOnceReqResp(this);
        if (httpBean != null) {
            httpBean.requestId = mRequestId;
            http.add(httpBean);
        }
        LJTSUploadManager.getInstance().cacheHttpCall(http);
        reInitAll();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        if (!LJTrafficStats.isEnabled()) {
            return;
        }
        // Same reporting flow as callEnd, except that the exception is stored before
        // cacheOnceReqResp so the bean can include it.
        recordEventTime(CALL_FAILED);
        mResponseOverTimestamp = getCallFailedAtMillis();
        calculateConnectedEventsTime();

        mIOException = ioe;
        if (mRequest == null) {
            mRequest = call.request();
        }
        // 马上计算这一次的计算相应
        LJTSHttpBean httpBean = LJTSUploadManager.getInstance().cacheOnceReqResp(this);
        if (httpBean != null) {
            httpBean.requestId = mRequestId;
            http.add(httpBean);
        }
        LJTSUploadManager.getInstance().cacheHttpCall(http);
        reInitAll();
    }

    // 步骤1全部为step callStart以及以前,callStart是第一个
    // 步骤每个call的顺序可能不一样
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // 这里还未建连，只是创建了一个Call
        if (!LJTrafficStats.isEnabled()) {
            return;
        }
        // getCallStartAtMillis returns the timestamp recordEventTime has just stored, or 0 when
        // stats are disabled.
        mCall = call;
        recordEventTime(CALL_START);
        // start at
        mRequestStartTimestamp = getCallStartAtMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
                           Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Adds this attempt's costs and then removes its timestamps, so a later connection on the
        // same call is not counted twice.
        recordEventTime(CONNECT_END);
        // 步骤3，connection建立成功
        calculateConnectingEventsTime();
        removeConnectingEvents();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // On failure there is no CONNECT_END, so only the DNS and TLS spans of this attempt are
        // added before its keys are removed.
        recordEventTime(CONNECT_FAILED);
        calculateConnectingEventsTime();
        removeConnectingEvents();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // 步骤3，只创建了connection对象并没有connect
        if (inetSocketAddress == null || inetSocketAddress.getAddress() == null) {
            mRemoteAddress = null;
        } else {
            mRemoteAddress = inetSocketAddress.getAddress().getHostAddress();
        }
        recordEventTime(CONNECT_START);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // 如果此前没有开始时间，在这里作为开始时间
        if (mRequestStartTimestamp <= 0) {
            mRequestStartTimestamp = System.currentTimeMillis();
        }
        recordEventTime(CONNECTION_ACQUIRED);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventTime(CONNECTION_RELEASED);
        // Marks the latest point the connection was still in use; callEnd or callFailed overwrites
        // it later.
        mResponseOverTimestamp = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEventTime(DNS_END);
    }

    // 步骤2开始，dns可能会缓存
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // A follow-up request that needs a new lookup is cut off here, before its DNS_START
        // overwrites the old key.
        checkFollowUpRequests(call, DNS_START);
        // 如果没有，在这里作为开始时间
        if (mRequestStartTimestamp <= 0) {
            mRequestStartTimestamp = System.currentTimeMillis();
        }
        recordEventTime(DNS_START);
    }

    /**
     * Each of these three getters returns 0 when the event was not recorded or the map is empty.
     */
    long getCallEndAtMillis() {
        if (mEventMap != null && !mEventMap.isEmpty()) {
            Long callEnd = mEventMap.get(CALL_END);
            return callEnd == null ? 0 : callEnd;
        }
        return 0;
    }

    long getCallFailedAtMillis() {
        if (mEventMap != null && !mEventMap.isEmpty()) {
            Long callFailed = mEventMap.get(CALL_FAILED);
            return callFailed == null ? 0 : callFailed;
        }
        return 0;
    }

    long getCallStartAtMillis() {
        if (mEventMap != null && !mEventMap.isEmpty()) {
            Long callStart = mEventMap.get(CALL_START);
            return callStart == null ? 0 : callStart;
        }
        return 0;
    }

    long getConnectCost() {
        return mConnectCost;
    }

    long getDnsCost() {
        return mDnsCost;
    }

    long getFirstPacketCost() {
        return mFirstPacketCost;
    }

    public IOException getIOException() {
        return mIOException;
    }

    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    /**
     * Prefers the request actually sent (from requestHeadersEnd) over the call's original request.
     */
    public Request getRequest() {
        if (mRequest != null) {
            return mRequest;
        }
        if (mCall != null) {
            return mCall.request();
        }
        return null;
    }

    public long getRequestBodylength() {
        return mRequestBodylength;
    }

    long getRequestCost() {
        return mRequestCost;
    }

    long getRequestStartAtMillis() {
        return mRequestStartTimestamp;
    }

    public Response getResponse() {
        return mResponse;
    }

    public long getResponseBodylength() {
        return mResponseBodylength;
    }

    long getResponseCost() {
        return mResponseCost;
    }

    long getResponseOverAtMillis() {
        return mResponseOverTimestamp;
    }

    long getSSLCost() {
        return mSSLCost;
    }

    /**
     * 传入首个数据包读取时间戳，记录首包耗时<br/>
     * 如果该时间戳不晚于最后一次写入时间戳，或耗时超过上限，将丢弃该包耗时<br/>
     * 否则仅记录第一次的首包耗时<br/>
     *
     * @param readTimestamp 数据包读取时间戳
     */
    public void recordFirstPackageTime(long readTimestamp) {
        // 通常可能由于队列存在，或者网络较差存在最后一次发送请求时间大于第一次响应包时间
        if (readTimestamp > mLastWriteStamp
                && ((readTimestamp - mLastWriteStamp) < MAX_FIRST_PKG_COST_MILLIS)
                && !mIsFirstRead) {
            // The first accepted read wins until the next reset. E.g. last write 1000 and read
            // 1250 store 250. A read at 1000 is ignored. A read at 22000 is also ignored, because
            // 21000 is not below the 20000 ms cap.
            mIsFirstRead = true;
            // 不需要统计超过某个时长值
            // step 5、6
            mFirstPacketCost = (int) (readTimestamp - mLastWriteStamp);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // 步骤4
        recordEventTime(REQUEST_BODY_END);
        // byteCount is the size OkHttp reports for the written request body.
        mRequestBodylength = byteCount;
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        // 步骤4
        recordEventTime(REQUEST_BODY_START);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // 步骤3
        recordEventTime(REQUEST_HEADERS_END);
        // Keeps the request as sent, including the headers added by the network layer.
        mRequest = request;
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        // 步骤3
        checkFollowUpRequests(call, REQUEST_HEADERS_START);

        recordEventTime(REQUEST_HEADERS_START);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // 步骤6，end reading body
        recordEventTime(RESPONSE_BODY_END);
        // byteCount is the body size OkHttp reports once reading finishes.
        mResponseOverTimestamp = System.currentTimeMillis();
        mResponseBodylength = byteCount;
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventTime(RESPONSE_BODY_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEventTime(RESPONSE_HEADERS_END);
        mResponseOverTimestamp = System.currentTimeMillis();
        mResponse = response;
        if (mResponse != null) {
            String temp = mResponse.request().url().toString() + mResponse.sentRequestAtMillis() + ";" + mResponse.receivedResponseAtMillis();
            mRequestId = LJQTools.md5(temp);
        }
    }

    /**
     * 步骤5
     */
    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        // Start of the response phase whose cost calculateConnectedEventsTime measures to the
        // headers or body end.
        recordEventTime(RESPONSE_HEADERS_START);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // 步骤3，end SSL handshake，建连成功

        recordEventTime(SECURE_CONNECT_END);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // 步骤3，start SSL handshake，建连阶段
        recordEventTime(SECURE_CONNECT_START);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order must match the Parcel constructor; the event map and request state are
        // not written.
        parcel.writeLong(mDnsCost);
        parcel.writeLong(mConnectCost);
        parcel.writeLong(mSSLCost);
        parcel.writeLong(mFirstPacketCost);
        parcel.writeLong(mRequestCost);
        parcel.writeLong(mResponseCost);
    }
}
