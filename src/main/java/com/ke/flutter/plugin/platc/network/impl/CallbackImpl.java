/*
 * Retrofit callback for the method channel. It answers MethodChannel.Result once per call with a
 * JSON string: code 0 plus data on a 2xx reply, and code -1 plus message on a transport failure or
 * a non-2xx reply. Errors are also sent through success rather than error, so the Dart side must
 * read code to tell the outcomes apart. Nothing is cached here.
 */
package com.ke.flutter.plugin.platc.network.impl;

import com.google.gson.JsonObject;

import io.flutter.Log;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback 回调处理即通道通信所需要的返回格式为 `String`
 */
public class CallbackImpl implements Callback<JsonObject> {
    /**
     * A channel result that is answered exactly once, by the success call in the finally block of
     * whichever path runs.
     */
    private final MethodChannel.Result mResult;

    public CallbackImpl(MethodChannel.Result result) {
        mResult = result;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable e) {
        logger("flutter CallbackImpl onFailure ==> " + e.getMessage());
        JSONObject res = new JSONObject();
        try {
            res.putOpt(Constants.CODE, Constants.ERR_CODE_VALUE);
            res.putOpt(Constants.MESSAGE, e.getMessage());
        } catch (JSONException exception) {
            exception.printStackTrace();
        } finally {
            // Calling success in finally guarantees a reply even if building the JSON throws.
            mResult.success(res.toString());
            closeCall(call);
        }
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        logger("flutter CallbackImpl onResponse ==> ");
        if (response.isSuccessful()) {
            JSONObject res = new JSONObject();
            JsonObject jsonObject = response.body();
            logger("flutter response.isSuccessful ==> " + jsonObject);
            try {
                res.putOpt(Constants.CODE, Constants.SUCCESS_CODE_VALUE);
                res.putOpt(Constants.DATA, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                mResult.success(res.toString());
                closeCall(call);
            }
        } else {
            logger("flutter CallbackImpl onResponse ==> " + response.code());
            JSONObject res = new JSONObject();
            try {
                res.putOpt(Constants.CODE, Constants.ERR_CODE_VALUE);
                // For example, a 500 reply yields the message "http error [500]".
                res.putOpt(Constants.MESSAGE, "http error [" + response.code() + "]");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                mResult.success(res.toString());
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
