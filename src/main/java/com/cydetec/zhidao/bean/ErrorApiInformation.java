/*
 * Collects a report about one failed Retrofit response, field by field, and sends it with
 * trackGrowingIO. The static helpers read the error body, the request url and the current network
 * type, and the caller passes their results into the setters; makeResponseHeaders stores the
 * headers itself. Unset strings are left out of the event, because JSONObject.put with a null
 * value removes the key, while an unset code goes out as 0.
 */
package com.cydetec.zhidao.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetec.zhidao.base.BaseApplicationLike;
import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * What is reported of a failed server call (ResponseInterceptor, on 5xx answers of the release
 * build): the api, the answer's code, body and headers, the time and the network state.
 */
public class ErrorApiInformation {

    private String errorMessage;
    private String requestApi;
    private String requestTime;
    private String responseHeaders;
    private String networkState;
    private int responseCode;

    public static String makeErrorBody(Response<?> response) {
        try {
            // string() reads the body stream to its end, so call this once per response; a null
            // body or any failure gives an empty string.
            return response.errorBody() == null ? "" : response.errorBody().string();
        } catch (Exception e) {
            return "";
        }
    }

    public static String makeRequestUrl(Response<?> response) {
        // The full url of the request as sent, query string included.
        return response.raw().request().url().toString();
    }

    /** "none", "wifi", "mobile" or the network's type name. */
    public static String makeNetStatus() {
        // Without an application context or connectivity service the answer is "none", the same as
        // when offline.
        Context context = BaseApplicationLike.getApplicationContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other connected types, such as ethernet, report the platform's type name.
        return info.getTypeName();
    }

    public void makeResponseHeaders(Response<?> response) {
        // Headers.toString gives one "name: value" line per header.
        this.responseHeaders = response.headers().toString();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /** Hands the report to the analytics SDK as the event "api_error". */
    public void trackGrowingIO() {
        JSONObject event = new JSONObject();
        // put throws only for a null name or a non-finite number, neither of which occurs here, so
        // the catch is empty.
        try {
            event.put("errorMessage", errorMessage);
            event.put("requestApi", requestApi);
            event.put("requestTime", requestTime);
            event.put("responseHeaders", responseHeaders);
            event.put("networkState", networkState);
            event.put("responseCode", responseCode);
        } catch (JSONException ignored) {
        }
        GrowingIO.getInstance().track("api_error", event);
    }
}
