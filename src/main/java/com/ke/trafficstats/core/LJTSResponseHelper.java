/*
 * Turns one OkHttp Response into an LJTSResponseBean holding the URL, end time, status, message,
 * content type and a byte length made of header size plus body size. It also builds beans for
 * calls that ended in an exception. A helper is made per response with newInstance, and
 * setResponseBodyLength may be called first so that a known body length is used instead of
 * buffering the body. Static parseResponseBody reads a business code, message and request_id from
 * a JSON body, and fillTrafficErrorBean then sets the bean's error from the HTTP status or that
 * business code.
 */
package com.ke.trafficstats.core;

import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.bean.LJTSBizBodyBean;
import com.ke.trafficstats.bean.LJTSBodyBean;
import com.ke.trafficstats.bean.LJTSErrorBean;
import com.ke.trafficstats.bean.LJTSResponseBean;
import com.ke.trafficstats.util.LJTSExceptionUtils;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTSResponseHelper {
    private static final int STATUS_OK = 200;
    /**
     * Business code meaning success. parseResponseBody also starts its code at 0, so a body with
     * no recognised code field counts as success.
     */
    public static final int BUSINESS_CODE_SUCCESS = 0;
    private long mRespEndMillis;
    private Response mResponse;
    /**
     * Body length supplied by the caller; any value above 0 is used as is and skips reading the
     * body.
     */
    private long mResponseBodyLength = 0;
    private String mResponseString = null;

    private LJTSResponseHelper(long respEndMillis, Response response) {
        this.mRespEndMillis = respEndMillis;
        this.mResponse = response;
    }

    static LJTSResponseHelper newInstance(long respEndMillis, Response response) {
        return new LJTSResponseHelper(respEndMillis, response);
    }

    long contentLength() {
        return body().contentLength();
    }

    private String getContentType() {
        return mResponse.header("Content-Type");
    }

    /**
     * Returns null when LJTSDigUtils.ignoreContentType accepts the content type or the response
     * has no body, so callers must check for null; otherwise it returns the response's own body
     * object.
     */
    private ResponseBody body() {
        if (ignoreContentType()) {
            return null;
        }
        if (!HttpHeaders.hasBody(mResponse)) {
            LJTSLog.i("Response >>url:%s has No Body!", mResponse.request().url());
            return null;
        }
        return mResponse.body();
    }

    /**
     * 获取body的大小，无法读取body时取Content-Length
     */
    private long bodySize() {
        // A positive caller-supplied length wins. A value of 0 or below falls through to measuring
        // the body, or to the Content-Length header when body() gives null.
        if (mResponseBodyLength > 0) {
            return mResponseBodyLength;
        }
        try {
            ResponseBody body = body();
            if (body != null) {
                BufferedSource source = body.source();
                // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer without
                // consuming it, so the size can be read while the body stays readable for whoever
                // reads it later.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                return buffer.size();
            }
            // With no readable body, Content-Length is used instead, giving -1 when the header is
            // missing or not a number.
            return contentLength(mResponse.headers());
        } catch (Throwable e) {
            LJTSLog.w("bodySize() e:" + e.toString());
            // Any failure while buffering, such as an I/O error, reports a size of 0.
            return 0;
        }
    }

    /**
     * 获取header长度，单位:byte
     */
    private long headerLength() {
        // Uses OkHttp's own count of header bytes; if that call throws, it falls back to summing
        // names and values through the headers map.
        try {
            return mResponse.headers().byteCount();
        } catch (Throwable e) {
            return headerByteCount();
        }
    }

    /**
     * Approximate header size: the sum of LJTSStringUtils.length over every key and value from
     * headers(), including the index suffixes added for repeated names. No headers gives 0, and a
     * failure part way returns the sum reached so far.
     */
    private long headerByteCount() {
        long byteCount = 0;
        try {
            Map<String, String> headerMap = headers();
            if (headerMap == null) {
                return 0;
            }
            for (Map.Entry<String, String> item : headerMap.entrySet()) {
                byteCount += LJTSStringUtils.length(item.getKey());
                byteCount += LJTSStringUtils.length(item.getValue());
            }
            return byteCount;
        } catch (Throwable e) {
            LJTSLog.i("headerByteCount e:" + e.toString());
        }
        return byteCount;
    }

    /**
     * Returns null only when no response was wrapped. Non-2xx responses get an error of type 1
     * holding the status code and message. Example: headers of 300 bytes and a body measured at
     * 1200 bytes give length 1500, while a response without a body gives just the header size.
     */
    public LJTSResponseBean getTrafficRespBean() {
        if (mResponse == null) {
            return null;
        }
        LJTSResponseBean ljtsResponseBean = new LJTSResponseBean();
        ljtsResponseBean.reqUrl = mResponse.request().url().toString();
        ljtsResponseBean.timestamp = mRespEndMillis;
        ljtsResponseBean.status = mResponse.code();
        ljtsResponseBean.httpMessage = mResponse.message();

        if (!mResponse.isSuccessful()) {
            // HTTP请求失败，构建TrafficErrorBean
            if (ljtsResponseBean.error == null) {
                ljtsResponseBean.error = new LJTSErrorBean();
            }

            LJTSErrorBean error = ljtsResponseBean.error;
            // 设置错误类型
            error.type = 1;
            error.code = mResponse.code();
            error.title = mResponse.message();
        }

        //获取body的长度
        long bodyLength = 0;
        long headerLength = headerLength();
        if (HttpHeaders.hasBody(mResponse)) {
            ljtsResponseBean.body = new LJTSBodyBean();
            // Measuring here may buffer the whole body; see bodySize.
            long measuredLength = mResponseBodyLength <= 0 ? bodySize() : mResponseBodyLength;
            ljtsResponseBean.body.length = measuredLength;
            bodyLength = ljtsResponseBean.body.length;
        }

        ljtsResponseBean.length = headerLength + bodyLength;
        LJTSLog.i("Response " + ">>length:%d,headerLen:%d,mResponseBodyLen:%d" + ",bodySize:%d,url:%s", ljtsResponseBean.length, headerLength, mResponseBodyLength, bodyLength, ljtsResponseBean.reqUrl);
        // Headers are not carried in the bean; only their size counts toward length.
        ljtsResponseBean.header = null;
        ljtsResponseBean.contentType = getContentType();
        return ljtsResponseBean;
    }

    /**
     * 判断ContentType是否需要忽略
     */
    public boolean ignoreContentType() {
        // A missing or empty Content-Type is never ignored, so such bodies are still measured.
        String contentType = getContentType();
        if (LJTSStringUtils.isEmpty(contentType)) {
            LJTSLog.i("Response " + ">> ignoreContentType contentType is null");
            return false;
        }
        return LJTSDigUtils.ignoreContentType(contentType);
    }

    /**
     * Builds a bean for a call that ended in an exception: URL, end time and zero length, with
     * status and body left unset. Returns null when the request or throwable is null, or when
     * LJTSExceptionUtils gives no error bean for the throwable.
     */
    public static LJTSResponseBean getTrafficRespBeanByError(Request request, long respEndMillis, Throwable th) {
        if (request == null || th == null) {
            return null;
        }
        LJTSResponseBean ljtsResponseBean = new LJTSResponseBean();
        ljtsResponseBean.reqUrl = request.url().toString();
        ljtsResponseBean.timestamp = respEndMillis;
        ljtsResponseBean.length = 0;
        ljtsResponseBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(th);
        if (ljtsResponseBean.error == null) {
            return null;
        }
        return ljtsResponseBean;
    }

    /**
     * Takes code and message from the first key set found, in the order errno/error, then
     * status/msg, then code/msg, and otherwise scans every key. Example: {"errno":5,"error":"bad"}
     * gives code 5 and msg "bad" even if a status key is also present. A value that is not an int
     * leaves code at 0, which fillTrafficErrorBean treats as success.
     */
    public static LJTSBizBodyBean parseResponseBody(JSONObject jsonBody) {
        if (jsonBody == null) {
            return null;
        }

        int code = 0;
        String msg = null;

        if (jsonBody.has("errno")) {
            try {
                code = jsonBody.getInt("errno");
            } catch (JSONException e1) {
                LJTSLog.i("Response " + ">> parseResponseBody e1:" + e1.toString());
            }
            if (jsonBody.has("error")) {
                try {
                    msg = jsonBody.getString("error");
                } catch (JSONException e2) {
                    LJTSLog.i("Response " + ">> parseResponseBody e2:" + e2.toString());
                }
            }
        } else if (jsonBody.has("status")) {
            try {
                code = jsonBody.getInt("status");
            } catch (JSONException e3) {
                LJTSLog.i("Response " + ">> parseResponseBody e3:" + e3.toString());
            }
            if (jsonBody.has("msg")) {
                try {
                    msg = jsonBody.getString("msg");
                } catch (JSONException e4) {
                    LJTSLog.i("Response " + ">> parseResponseBody e4:" + e4.toString());
                }
            }
        } else if (jsonBody.has("code")) {
            try {
                code = jsonBody.getInt("code");
            } catch (JSONException e5) {
                LJTSLog.i("Response " + ">> parseResponseBody e5:" + e5.toString());
            }
            if (jsonBody.has("msg")) {
                try {
                    msg = jsonBody.getString("msg");
                } catch (JSONException e6) {
                    LJTSLog.i("Response " + ">> parseResponseBody e6:" + e6.toString());
                }
            }
        } else {
            // In the fallback scan, a key whose lower-cased form contains msg sets the message,
            // and otherwise a key starting with err sets the code through optInt, which yields 0
            // for non-numbers. When several keys match, the last one visited wins. Example:
            // {"errCode":7,"errMsg":"x"} gives code 7 and msg "x".
            Iterator<String> iterator = jsonBody.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.toLowerCase().contains("msg")) {
                        try {
                            msg = jsonBody.optString(key);
                        } catch (Throwable e7) {
                            LJTSLog.i("Response " + ">> parseResponseBody e7:" + e7.toString());
                        }
                    } else {
                        if (key.toLowerCase().startsWith("err")) {
                            try {
                                code = jsonBody.optInt(key);
                            } catch (Throwable e8) {
                                LJTSLog.i("Response " + ">> parseResponseBody e8:" + e8.toString());
                            }
                        }
                    }
                }
            }
        }

        String requestId = null;
        // request_id is read whichever key set supplied the code.
        if (jsonBody.has("request_id")) {
            try {
                requestId = jsonBody.getString("request_id");
            } catch (JSONException e7) {
                LJTSLog.i("Response " + ">> parseResponseBody e7:" + e7.toString());
            }
        }
        LJTSBizBodyBean bean = new LJTSBizBodyBean();
        bean.request_id = requestId;
        bean.code = code;
        bean.msg = msg;
        return bean;
    }


    /**
     * 填充错误信息
     *
     * @param ljtsResponseBean
     */
    public static void fillTrafficErrorBean(LJTSResponseBean ljtsResponseBean, LJTSBizBodyBean bodyBean) {
        // For a 2xx status the body decides: request_id is copied from it, and a non-zero business
        // code replaces any error with a type 3 error carrying that code and message. For other
        // statuses an existing error is kept, and a type 1 error is created only when none exists
        // and status is not 0. Example: status 200 with body code 1001 yields type 3, code 1001;
        // status 500 with no error yields type 1, code 500.
        if (ljtsResponseBean == null) {
            return;
        }
        LJTSErrorBean errorBean = ljtsResponseBean.error;
        int httpCode = ljtsResponseBean.status;
        if (httpCode >= STATUS_OK && httpCode < 300) {
            // HTTP请求成功（有些情况下，即使status code没有出现网络请求问题，但实际还是以业务错误码为准）
            if (bodyBean != null) {
                ljtsResponseBean.request_id = bodyBean.request_id;
                if (bodyBean.code != BUSINESS_CODE_SUCCESS) {
                    // 业务code判断不成功，则取业务code
                    errorBean = new LJTSErrorBean();
                    errorBean.type = 3;
                    errorBean.code = bodyBean.code;
                    errorBean.title = bodyBean.msg;
                }
            }
        } else if (errorBean == null && httpCode != 0) {
            errorBean = new LJTSErrorBean();
            errorBean.type = 1;
            errorBean.code = ljtsResponseBean.status;
            errorBean.title = ljtsResponseBean.httpMessage;
        }

        ljtsResponseBean.error = errorBean;
    }

    /**
     * Call before getTrafficRespBean; a positive value is reported as the body length without
     * reading the body.
     */
    public void setResponseBodyLength(long responseBodyLength) {
        this.mResponseBodyLength = responseBodyLength;
    }

    /**
     * Returns the Content-Length header value, or -1 if it is missing or invalid.
     */
    private static long contentLength(Headers headers) {
        return stringToLong(headers.get("Content-Length"));
    }

    /**
     * Null or unparsable text, such as "12a", gives -1.
     */
    private static long stringToLong(String s) {
        if (s == null) return -1;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Copies the response headers into a map, or returns null when there are none. A name already
     * present gets its index appended, so a second Set-Cookie at index 3 is stored as Set-Cookie_3
     * rather than overwriting the first. The lookup is case-sensitive.
     */
    public Map<String, String> headers() {
        int size = mResponse.headers().size();
        if (size <= 0) {
            return null;
        }
        Map<String, String> headers = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            if (headers.get(mResponse.headers().name(i)) != null) {
                headers.put(mResponse.headers().name(i) + "_" + i, mResponse.headers().value(i));
            } else {
                headers.put(mResponse.headers().name(i), mResponse.headers().value(i));
            }
        }
        return headers;
    }

}
