/*
 * Blocking HTTP poster. The bean overload serializes with a new Gson and delegates to the string
 * overload, which builds a POST through ServerUrls.of, runs it synchronously and turns every
 * outcome into a boolean. Because the call blocks, callers must run it off Android's main thread.
 */
package com.cydetec.slowway.http;

import com.cydetec.sdk.ServerUrls;
import com.cydetec.slowway.DorroNorLog;
import com.cydetec.slowway.data.DorroNorRequestBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts upload requests as JSON on the calling thread and reports whether the server took them
 * (HTTP 2xx).
 */
public class DorroNorSyncApiClient {
    private static final String TAG = "DorroNorSyncApiClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    /** client: the OkHttp client to use; null makes one with 15 s time-outs. */
    public DorroNorSyncApiClient(OkHttpClient client) {
        // A supplied client is used as it is, with its own time-outs, so several uploaders can
        // share one connection pool.
        this.client = client != null ? client : new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public boolean syncPostUpload(String url, DorroNorRequestBean bean) {
        if (bean == null) {
            return false;
        }
        // A default Gson drops null fields, so an unset pubParams or device simply does not appear
        // in the body.
        return syncPostUpload(url, new Gson().toJson(bean));
    }

    public boolean syncPostUpload(String url, String json) {
        // Invalid input returns false without sending a request, the same result as a server
        // rejection, so callers see only false in both cases.
        if (url == null || url.isEmpty() || json == null) {
            return false;
        }
        Request request = new Request.Builder()
                .url(ServerUrls.of(url))
                .post(RequestBody.create(JSON, json))
                .build();
        // try-with-resources closes the Response, which returns the connection to OkHttp's pool;
        // only the status code is read.
        try (Response response = client.newCall(request).execute()) {
            DorroNorLog.d(TAG, "upload " + url + " -> " + response.code());
            return response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            DorroNorLog.e(TAG, "upload " + url + " failed: " + e);
            return false;
        }
    }
}
