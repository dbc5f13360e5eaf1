/*
 * OkHttp interceptor that adds CMQ signing and identity headers to every request before it
 * proceeds. It gathers the base signature headers and the GET query or POST form parameters, sorts
 * them by name in a TreeMap, and signs the joined string with MD5 and the app key. When CmqParam
 * is absent, only the protocol version, timestamp and request id headers are sent. Each request
 * leaves with an X-Request-Id, either passed through from /msg/sync parameters or newly generated.
 */
package com.cydetec.sdk.cmq.net.api;

import android.text.TextUtils;

import com.cydetec.common.utils.base.HashUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.cmq.Cmq;
import com.cydetec.sdk.cmq.bean.CmqParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CmqHeaderInterceptor implements Interceptor {
    private static final String PROTOCAL_VERSION = "1.1";

    /**
     * Two lowercase hex digits from a random value in 0 to 255, then the current millisecond time
     * in base 36; for example, a random 10 gives the prefix "0a".
     */
    @android.support.annotation.NonNull
    private String generateRequestId() {
        //生成RequestId
        //格式：xx+毫秒时间戳的36进制表示，xx为随机数的16进制表示，不足两位前面补0
        return String.format("%02x", new Random().nextInt(256)) + Long.toString(System.currentTimeMillis(), 36);
    }

    /**
     * For a repeated query name only the first value is kept, because queryParameter returns the
     * first; a URL without a query gives an empty map.
     */
    @android.support.annotation.NonNull
    private Map<String, String> getHttpGetParams(HttpUrl httpUrl) {
        Map<String, String> map = new HashMap<>();
        Set<String> keySet = httpUrl.queryParameterNames();
        if (!CollectionUtil.isEmpty(keySet)) {
            for (String key : keySet) {
                map.put(key, httpUrl.queryParameter(key));
            }
        }
        return map;
    }

    /**
     * Reads form fields in body order; a repeated field name keeps its last value, because later
     * puts overwrite earlier ones.
     */
    @android.support.annotation.NonNull
    private Map<String, String> getHttpPostParams(FormBody formBody) {
        Map<String, String> map = new HashMap<>();
        int size = formBody.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                map.put(formBody.name(index), formBody.value(index));
            }
        }
        return map;
    }

    /**
     * Base headers that are both sent and signed; app id, token and device id are added only when
     * CmqParam exists and the value is non-empty.
     */
    @android.support.annotation.NonNull
    private Map<String, String> getSignatureHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cydetec-Im-Protocal-Version", PROTOCAL_VERSION);
        headers.put("Cydetec-Im-Timestamp", String.valueOf(Cmq.getInstance().getLocalCalibrationTime()));
        {
            CmqParam cmqParam = Cmq.getInstance().getCmqParam();
            if (cmqParam != null) {
                if (!TextUtils.isEmpty(cmqParam.appId)) {
                    headers.put("Cydetec-App-Id", cmqParam.appId);
                }
                if (!TextUtils.isEmpty(cmqParam.token)) {
                    headers.put("Cydetec-Access-Token", cmqParam.token);
                }
                if (!TextUtils.isEmpty(cmqParam.deviceId)) {
                    headers.put("Cydetec-Device-Id", cmqParam.deviceId);
                }
            }
        }
        return headers;
    }

    /**
     * Joins the sorted entries as key=value&, replaces the final ampersand with the app key and
     * returns the MD5 of the result; for example, {a=1, b=2} with key K hashes "a=1&b=2K". An
     * empty map has no ampersand, so the key is not appended.
     */
    @android.support.annotation.NonNull
    private String getSignatureValue(SortedMap<String, String> allRequestParams, String appKey) {
        StringBuilder signatureSb = new StringBuilder();
        for (Map.Entry<String, String> entry : allRequestParams.entrySet()) {
            String key = entry.getKey();
            signatureSb.append(key).append("=").append(entry.getValue()).append("&");
        }
        int lastIndexOf = signatureSb.lastIndexOf("&");
        if (lastIndexOf > -1) {
            signatureSb.deleteCharAt(lastIndexOf);
            signatureSb.append(appKey);
        }
        return HashUtil.md5(signatureSb.toString());
    }

    /**
     * Joins the non-empty values in a fixed order, separated by semicolons; the uuid pair gets no
     * trailing semicolon, so udid "d" and token "t" alone give "cydetec_udid=d;cydetec_token=t;".
     */
    public String getCookieString(String cydetecUdid, String cydetecToken, String cydetecSsid, String cydetecUuid) {
        StringBuilder cookieSb = new StringBuilder();
        if (!TextUtils.isEmpty(cydetecUdid)) {
            cookieSb.append("cydetec_udid").append("=").append(cydetecUdid).append(";");
        }
        if (!TextUtils.isEmpty(cydetecToken)) {
            cookieSb.append("cydetec_token").append("=").append(cydetecToken).append(";");
        }
        if (!TextUtils.isEmpty(cydetecSsid)) {
            cookieSb.append("cydetec_ssid").append("=").append(cydetecSsid).append(";");
        }
        if (!TextUtils.isEmpty(cydetecUuid)) {
            cookieSb.append("cydetec_uuid").append("=").append(cydetecUuid);
        }
        return cookieSb.toString();
    }

    /**
     * @param request request
     * @return 请求头
     */
    @android.support.annotation.NonNull
    public Map<String, String> getIMHeaderParams(Request request) {
        // The map is sorted so the signature string follows ascending key order whatever the
        // insertion order; a request parameter with the same name as a header replaces it in the
        // signed set but not in the sent headers.
        SortedMap<String, String> allRequestParams = new TreeMap<>();
        Map<String, String> headers = getSignatureHeaders();
        {
            //添加默认的header
            allRequestParams.putAll(headers);
        }
        // Only GET query parameters and POST form bodies enter the signature; other body types and
        // other methods are signed over the headers alone.
        if ("GET".equalsIgnoreCase(request.method())) {
            allRequestParams.putAll(getHttpGetParams(request.url()));
        } else if ("POST".equalsIgnoreCase(request.method())) {
            RequestBody requestBody = request.body();
            if (requestBody != null && requestBody instanceof FormBody) {
                allRequestParams.putAll(getHttpPostParams((FormBody) requestBody));
            }
        }
        {
            //添加默认值
            CmqParam cmqParam = Cmq.getInstance().getCmqParam();
            if (cmqParam != null) {
                //添加signature
                String signatureValue = getSignatureValue(allRequestParams, cmqParam.appKey);
                headers.put("Cydetec-Im-Signature", signatureValue);
                {
                    //只有 /msg/sync 请求才透传参数中的 X-Request-Id
                    if (TextUtils.equals(request.url().encodedPath(), "/msg/sync")) {
                        String requestId = allRequestParams.get("X-Request-Id");
                        if (!TextUtils.isEmpty(requestId)) {
                            headers.put("X-Request-Id", requestId);
                        }
                    }
                }
                if (!TextUtils.isEmpty(cmqParam.ua)) {
                    headers.put("User-Agent", cmqParam.ua);
                }
                {
                    //拼接cookie
                    String cydetecUdid = cmqParam.deviceId;
                    String cydetecToken = cmqParam.token;
                    String cydetecSsid = null;
                    String cydetecUuid = cmqParam.deviceId;
                    String cookieString = getCookieString(cydetecUdid, cydetecToken, cydetecSsid, cydetecUuid);
                    // Cookie is set even when it is empty; if every value is empty, an empty
                    // Cookie header is sent.
                    headers.put("Cookie", cookieString);
                }
            }
        }
        return headers;
    }

    /**
     * Reuses the X-Request-Id from getIMHeaderParams when present and otherwise generates one;
     * addHeader appends, so any header of the same name already on the request is kept beside the
     * new one.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 自定义部分的请求参数
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        {
            Map<String, String> headers = getIMHeaderParams(request);
            {
                String xRequestId = headers.get("X-Request-Id");
                if (TextUtils.isEmpty(xRequestId)) {
                    xRequestId = generateRequestId().toLowerCase();
                    headers.put("X-Request-Id", xRequestId);
                }
            }
            {
                //加入头部
                Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
