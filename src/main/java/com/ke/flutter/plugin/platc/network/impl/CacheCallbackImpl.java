/*
 * Retrofit callback for the event-channel stream. It turns each outcome into a JSON string
 * carrying code plus either message or data, and sends that string to the EventSink. Only
 * successful responses are stored in BKNetCache, under mUniqueKey, which is the key onListen
 * looked up, so the next listen replays this result as cached. Transport failures and non-2xx
 * replies emit code -1 and are not stored.
 */
package com.ke.flutter.plugin.platc.network.impl;

import com.bk.net.cache.BKNetCache;
import com.google.gson.JsonObject;

import io.flutter.Log;
import io.flutter.plugin.common.EventChannel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带缓存的回调处理
 */
public class CacheCallbackImpl implements Callback<JsonObject> {
    private final EventChannel.EventSink mEvents;
    /**
     * The cache key chosen in onListen, which is used here for storage.
     */
    private final String mUniqueKey;

    public CacheCallbackImpl(String uniqueKey, EventChannel.EventSink events) {
        mEvents = events;
        mUniqueKey = uniqueKey;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable e) {
        logger("flutter CacheCallbackImpl onFailure ==> " + e.getMessage());
        JSONObject res = new JSONObject();
        try {
            res.putOpt(Constants.CODE, Constants.ERR_CODE_VALUE);
            res.putOpt(Constants.MESSAGE, e.getMessage());
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The event is sent in finally, so Dart gets an event even if building the JSON fails.
            // The call is then cancelled unless it is already cancelled.
            mEvents.success(res.toString());
            closeCall(call);
        }
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        logger("flutter CacheCallbackImpl onResponse ==> ");
        if (response.isSuccessful()) {
            JSONObject res = new JSONObject();
            JsonObject jsonObject = response.body();
            logger("flutter response.isSuccessful ==> " + jsonObject);
            try {
                res.putOpt(Constants.CODE, Constants.SUCCESS_CODE_VALUE);
                res.putOpt(Constants.DATA, jsonObject);
                // The cache entry is written before the event is sent. It holds the whole
                // code/data wrapper, which onListen later parses and tags with isCache.
                BKNetCache.addNetCache(mUniqueKey, res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                mEvents.success(res.toString());
                closeCall(call);
            }
        } else {
            logger("flutter CacheCallbackImpl onResponse ==> " + response.code());
            JSONObject res = new JSONObject();
            try {
                res.putOpt(Constants.CODE, Constants.ERR_CODE_VALUE);
                // For example, a 404 reply yields the message "http error [404]".
                res.putOpt(Constants.MESSAGE, "http error [" + response.code() + "]");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mEvents.success(res.toString());
                closeCall(call);
            }
        }
    }

    private void closeCall(Call call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    private void logger(String msg) {
        Log.d("TAG", msg);
    }
}
