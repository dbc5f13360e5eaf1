/*
 * Records each HTTP call passing through the OkHttp chain into a shared per-request record held by
 * NetWorkManager, and writes the URL, request body and response text to Logcat. intercept takes a
 * new id and fetches the record the manager creates for it. It fills in the request data, marks a
 * start time and lets the request proceed. It then fills in response headers, elapsed time,
 * status, body and content type, and stores the record again. The caller gets the response from
 * the chain untouched, because the body is only peeked.
 */
package com.cydetec.zhidao.base.assitant.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * @Description 网络拦截器
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        //先获取request的内容。
        String requestLogInfo = original.url().toString();

        // Ids come from an atomic counter, so concurrent calls each get their own record.
        // getNetworkFeedModel has already put the new record into the pool, so the setters below
        // are visible there even before the final add.
        String requestId = NetWorkManager.getInstance().getRequestId();
        final NetworkFeedBean networkFeedModel = NetWorkManager.getInstance().getNetworkFeedModel(requestId);
        networkFeedModel.setCreateTime(System.currentTimeMillis());

        networkFeedModel.setCURL(requestLogInfo);
        networkFeedModel.setUrl(requestLogInfo);
        if (!TextUtils.isEmpty(requestLogInfo)) {
            Uri uri = Uri.parse(requestLogInfo);
            networkFeedModel.setHost(uri.getHost());
        }
        networkFeedModel.setMethod(original.method());

        // The start time is stored before proceed and read right after it returns, so costTime
        // covers the call up to the point the chain hands back the response, before its body is
        // peeked.
        NetWorkManager.getInstance().putStartTime(requestId);

        networkFeedModel.setConnectTimeoutMillis(chain.connectTimeoutMillis());

        networkFeedModel.setRequestHeadersMap(NetWorkManager.getInstance().getHeaderMap(original.headers()));

        final RequestBody requestBody = original.body();

        final Response response = chain.proceed(original);
        networkFeedModel.setResponseHeadersMap(NetWorkManager.getInstance().getHeaderMap(response.headers()));
        networkFeedModel.setCostTime(NetWorkManager.getInstance().getCostTime(requestId));
        networkFeedModel.setStatus(response.code());

        String contentType = null;

        if (response.isSuccessful()) {
            // peekBody copies at most 1 MiB into a separate buffer and leaves the real body unread
            // for the caller, so the logged text and the recorded size cover at most that prefix.
            final ResponseBody responseBody = response.peekBody(1024 * 1024);
            final String responseString = responseBody.string();
            Log.d("LoggingInterceptor", "===========================================================================");
            Log.e("LoggingInterceptor", "=====请求URL:" + requestLogInfo);
            if (requestBody != null) {
                // The request body is serialized a second time into an in-memory buffer and read
                // as UTF-8 to record the params.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String paramsString = buffer.readUtf8();
                Log.d("LoggingInterceptor", "=====请求参数:" + paramsString);
                networkFeedModel.setParams(paramsString);
            }
            Log.d("LoggingInterceptor", "=====请求结果:" + responseString);
            networkFeedModel.setBody(responseString);
            networkFeedModel.setSize(responseString.getBytes().length);

            if (responseBody.contentType() != null) {
                contentType = Objects.requireNonNull(responseBody.contentType()).toString();
            }
        } else {
            final ResponseBody responseBody = response.peekBody(1024 * 1024);
            final String responseString = responseBody.string();
            Log.e("LoggingInterceptor", "=====请求URL:" + requestLogInfo);
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String paramsString = buffer.readUtf8();
                Log.d("LoggingInterceptor", "=====请求参数:" + paramsString);
                networkFeedModel.setParams(paramsString);
            }

            Log.d("LoggingInterceptor", "=======error:" + responseString);
            networkFeedModel.setBody(responseString);
            networkFeedModel.setSize(responseString.getBytes().length);
            if (responseBody.contentType() != null) {
                contentType = Objects.requireNonNull(responseBody.contentType()).toString();
            }
        }

        int readTimeoutMillis = chain.readTimeoutMillis();
        int writeTimeoutMillis = chain.writeTimeoutMillis();

        networkFeedModel.setReadTimeoutMillis(readTimeoutMillis);
        networkFeedModel.setWriteTimeoutMillis(writeTimeoutMillis);
        networkFeedModel.setContentType(contentType);

        // Puts the same instance back under its id; if the pool was cleared while the call ran,
        // this adds the record again.
        NetWorkManager.getInstance().addNetworkFeedData(requestId, networkFeedModel);

        return response;
    }
}
