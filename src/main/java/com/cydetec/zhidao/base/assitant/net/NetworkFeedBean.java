/*
 * A plain holder of one recorded exchange: the recorder fills it through the setters and the debug
 * screens read it through the getters. NetworkDetailActivity prints most of its fields as text. No
 * checks or copies are made, so the header maps are stored and returned as the same objects.
 */
package com.cydetec.zhidao.base.assitant.net;

import java.util.HashMap;

/**
 * One request and its answer as the debug tools' network list shows them (filled in by
 * LoggingInterceptor).
 */
public class NetworkFeedBean {

    /**
     * The key the detail screen passes to NetWorkManager to find this feed.
     */
    private String requestId;
    private long createTime;
    private String cURL;
    private String url;
    private String host;
    private String method;
    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private int writeTimeoutMillis;
    /**
     * A HashMap holds one value per header name. The detail screen prints it with toString, in no
     * fixed order.
     */
    private HashMap<String, String> requestHeadersMap;
    private HashMap<String, String> responseHeadersMap;
    /**
     * Shown by the detail screen with an ms unit.
     */
    private long costTime;
    private int status;
    private String params;
    private String body;
    /**
     * Shown by the detail screen with a B (bytes) unit.
     */
    private int size;
    private String contentType;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCURL(String cURL) {
        this.cURL = cURL;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    public void setReadTimeoutMillis(int readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public void setWriteTimeoutMillis(int writeTimeoutMillis) {
        this.writeTimeoutMillis = writeTimeoutMillis;
    }

    public HashMap<String, String> getRequestHeadersMap() {
        return requestHeadersMap;
    }

    public void setRequestHeadersMap(HashMap<String, String> requestHeadersMap) {
        this.requestHeadersMap = requestHeadersMap;
    }

    public HashMap<String, String> getResponseHeadersMap() {
        return responseHeadersMap;
    }

    public void setResponseHeadersMap(HashMap<String, String> responseHeadersMap) {
        this.responseHeadersMap = responseHeadersMap;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
