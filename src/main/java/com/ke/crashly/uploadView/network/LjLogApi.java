/*
 * inite stores the parameters. fetchConfigurationInfo posts them as JSON to the record path under
 * the gateway base URI and hands the recordId from the response to the listener. Each fetch calls
 * the listener exactly once, with null whenever no usable id came back. The listener runs on the
 * caller's thread when no request is made, and on an OkHttp callback thread otherwise.
 */
package com.ke.crashly.uploadView.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.httpserver.gateway.LJGatewayConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The log salvage server's record for a log upload that the user starts: it is opened with the
 * device, app and time range (inite), and its recordId is what the upload's report names. Reached
 * through the log gateway, as SalvageApi is.
 */
public class LjLogApi {
    private static final String RECORD_PATH = "netstat/neteye/salvage/record";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by all fetches, so they share its connection pool. The 15-second
     * connect and read limits bound how long a fetch can wait.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Volatile so that a fetch on any thread sees the latest inite. Null until inite runs.
     */
    private static volatile HttpsParams sParams;

    public interface OnResultLisener {
        /** The record's id, or null when none was opened. */
        void getResult(String result);
    }

    public static void inite(HttpsParams params) {
        sParams = params;
    }

    /** Opens the record for the parameters last given to inite; the listener gets its id. */
    public static void fetchConfigurationInfo(final OnResultLisener lisener) {
        // Read once, so a concurrent inite cannot swap the parameters between the null check and
        // the request body.
        HttpsParams params = sParams;
        // HttpUrl.parse yields null when the base URI plus the path is not a valid http or https
        // URL.
        HttpUrl url = HttpUrl.parse(LJGatewayConstants.getBaseUri(false) + RECORD_PATH);
        if (params == null || url == null) {
            lisener.getResult(null);
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, new Gson().toJson(params)))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lisener.getResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String recordId = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Expects a body like {"data":{"recordId":"abc"}}. A missing data or
                        // recordId, or a JSON null, leaves the id null.
                        JsonElement root = JsonParser.parseString(response.body().string());
                        JsonElement data = root.isJsonObject() ? ((JsonObject) root).get("data") : null;
                        JsonElement id = data != null && data.isJsonObject() ? ((JsonObject) data).get("recordId") : null;
                        // getAsString turns a number into its text, so {"data":{"recordId":42}}
                        // yields "42". An object in that place throws and ends in the catch below.
                        recordId = id == null || id.isJsonNull() ? null : id.getAsString();
                    }
                } catch (IOException | RuntimeException e) {
                    recordId = null;
                } finally {
                    // Closing in finally frees the connection whichever branch ran.
                    response.close();
                }
                // Called after the response is closed and outside the try, so an exception thrown
                // by the listener is not taken for a parse failure.
                lisener.getResult(recordId);
            }
        });
    }
}
