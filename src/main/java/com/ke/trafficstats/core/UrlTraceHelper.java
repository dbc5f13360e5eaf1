/*
 * Builds traffic records for HttpURLConnection traffic: request and response beans with URL,
 * method, status and byte lengths, and error beans built from exceptions. Lengths sum the
 * characters of header names and values, plus the Content-Length for responses. Static methods
 * work from a bare URL and header map; instance methods, reached through wrap, read the wrapped
 * connection. Each builder returns null when its inputs are missing or no error bean can be made
 * from an exception.
 */
package com.ke.trafficstats.core;

import com.ke.trafficstats.bean.LJTSBodyBean;
import com.ke.trafficstats.bean.LJTSErrorBean;
import com.ke.trafficstats.bean.LJTSRequestBean;
import com.ke.trafficstats.bean.LJTSResponseBean;
import com.ke.trafficstats.util.LJTSExceptionUtils;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class UrlTraceHelper {
    private HttpURLConnection connection;

    private UrlTraceHelper(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns null when the exception yields no error bean, so callers never receive a response
     * without an error.
     */
    public static LJTSResponseBean createErrorResponse(URL url, Throwable e) {
        if (url == null || e == null) return null;
        LJTSResponseBean respBean = new LJTSResponseBean();
        respBean.reqUrl = url.toString();
        respBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(e);
        if (respBean.error == null) return null;
        return respBean;
    }

    public static LJTSRequestBean createRequestBean(URL url, Map<String, String> reqHeaders) {
        if (url == null) return null;

        LJTSRequestBean requestBean = new LJTSRequestBean();
        requestBean.url = url.toString();
        // The method is fixed to GET, and the length counts header characters only, with no body.
        requestBean.method = "GET";
        requestBean.header = null;
        requestBean.length = headerByteCount(reqHeaders);
        return requestBean;
    }

    static UrlTraceHelper wrap(HttpURLConnection connection) {
        return new UrlTraceHelper(connection);
    }

    /**
     * Sums each request property name and every one of its values; a name with several values
     * counts the name once. A failure is logged and the partial sum is returned.
     */
    private long requestHeaderByteCount() {
        if (connection == null) return 0;

        long size = 0;
        try {
            Map<String, List<String>> reqHeaders = connection.getRequestProperties();
            if (reqHeaders == null || reqHeaders.isEmpty()) return 0;
            Iterator<Map.Entry<String, List<String>>> entryIterator = reqHeaders.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, List<String>> entry = entryIterator.next();
                size += LJTSStringUtils.length(entry.getKey());
                if (entry.getValue() == null || entry.getValue().isEmpty()) continue;
                for (String value : entry.getValue()) {
                    size += LJTSStringUtils.length(value);
                }
            }
        } catch (Throwable e) {
            LJTSLog.i("reqHeaderByteCount e:" + e.toString());
        }
        return size;
    }

    public static long headerByteCount(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) return 0;
        long size = 0;
        try {
            Iterator<Map.Entry<String, String>> entryIterator = headers.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                size += LJTSStringUtils.length(entry.getKey());
                size += LJTSStringUtils.length(entry.getValue());
            }
        } catch (Throwable e) {
            LJTSLog.i("reqHeaderByteCount e:" + e.toString());
        }
        return size;
    }

    /**
     * Uses the same per-name, per-value sum for response headers. In HttpURLConnection the status
     * line is listed under a null key, so its text is counted as a value.
     */
    private long responseHeaderByteCount() {
        if (connection == null) return 0;
        if (connection.getHeaderFields() == null ||
                connection.getHeaderFields().isEmpty()) return 0;

        long size = 0;
        try {
            Map<String, List<String>> respHeaders = connection.getHeaderFields();
            if (respHeaders == null) return 0;
            Iterator<Map.Entry<String, List<String>>> entryIterator = respHeaders.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, List<String>> entry = entryIterator.next();
                size += LJTSStringUtils.length(entry.getKey());
                if (entry.getValue() == null || entry.getValue().isEmpty()) continue;
                for (String value : entry.getValue()) {
                    size += LJTSStringUtils.length(value);
                }
            }
        } catch (Throwable e) {
            LJTSLog.i("respHeaderByteCount e:" + e.toString());
        }
        return size;
    }

    public LJTSRequestBean buildRequestBean() {
        if (connection == null) return null;
        if (connection.getURL() == null) return null;

        LJTSRequestBean requestBean = new LJTSRequestBean();
        requestBean.url = connection.getURL().toString();
        requestBean.method = connection.getRequestMethod();
        requestBean.header = null;
        // Only request headers are counted; the request body is not part of this length.
        requestBean.length = requestHeaderByteCount();

        return requestBean;
    }

    public LJTSResponseBean buildResponseBean() {
        if (connection == null) return null;
        if (connection.getURL() == null) return null;

        LJTSResponseBean respBean = new LJTSResponseBean();
        respBean.reqUrl = connection.getURL().toString();
        respBean.length = responseHeaderByteCount();

        // getContentLength returns -1 when the length is unknown, so only a positive value adds a
        // body. Example: 300 header characters and Content-Length 1200 give 1500.
        int contentLength = connection.getContentLength();
        if (contentLength > 0) {
            respBean.body = new LJTSBodyBean();
            respBean.body.length = contentLength;
            respBean.length += respBean.body.length;
        }

        respBean.header = null;
        try {
            respBean.status = connection.getResponseCode();
            // Any status outside 200 to 299 is recorded as an error of type 1 with the status as
            // its code. Example: 404 gives code 404 with the server's reason phrase as the title.
            if (respBean.status < 200 || respBean.status >= 300) {
                if (respBean.error == null) {
                    respBean.error = new LJTSErrorBean();
                }
                respBean.error.type = 1;
                respBean.error.code = respBean.status;
                respBean.error.title = connection.getResponseMessage();
            }
        } catch (IOException e) {
            LJTSLog.w("getTrafficRespBean>>e:" + e.toString());
            // If reading the status fails, the exception is turned into the error. When that gives
            // no bean, the whole response is dropped and null is returned.
            respBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(e);
            if (respBean.error == null) return null;
        }
        return respBean;
    }

    /**
     * Returns null for a null exception, a missing connection or URL, or an exception that maps to
     * no error bean.
     */
    public LJTSResponseBean buildErrorResponse(Throwable e) {
        if (e == null) return null;
        if (connection == null) return null;
        if (connection.getURL() == null) return null;

        LJTSResponseBean respBean = new LJTSResponseBean();
        respBean.reqUrl = connection.getURL().toString();
        respBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(e);
        if (respBean.error == null) return null;

        return respBean;
    }
}
