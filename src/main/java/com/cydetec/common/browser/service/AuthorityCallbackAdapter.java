/*
 * Turns the fine-grained HttpCallback outcomes into three overridable hooks: onSuccess, onError
 * and onCanceled. Every callback funnels into handleCallCancel, which checks cancellation first.
 * Then it picks success or error by whether a body is present. It then calls onResponse, which
 * shows a toast for a failure and otherwise marks dataCorrect. Subclasses override the empty hooks
 * and read dataCorrect after a response.
 */
package com.cydetec.common.browser.service;

import android.content.Context;
import android.widget.Toast;

import com.cydetec.common.browser.util.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit2.Response;

public class AuthorityCallbackAdapter<T> implements HttpCallback<T> {
    /**
     * Set to true by onResponse only when there was neither a throwable nor an error response;
     * nothing here resets it to false.
     */
    protected boolean dataCorrect = false;
    /**
     * Used only to show toasts, so it must be able to show a Toast.
     */
    private Context mContext;

    private static final String TAG = "AuthorityCallbackAdapter";

    public AuthorityCallbackAdapter(Context context) {
        mContext = context;
    }

    /**
     * The error callbacks that carry a Response pass it as the response argument, so onResponse
     * shows the "加载失败" toast. Callbacks that carry a throwable show "网络不通" instead.
     */
    @Override
    public void clientError(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void networkError(IOException e, HttpCall<T> call) {
        handleCallCancel(null, null, e, call);
    }

    @Override
    public void noContent(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    /**
     * Empty hooks for subclasses; handleCallCancel calls exactly one of these three for each
     * callback.
     */
    public void onCanceled(HttpCall<?> call) {
    }

    public void onError(Throwable throwable, HttpCall<?> call) {
    }

    public void onSuccess(T response, HttpCall<?> call) {
    }

    @Override
    public void serverError(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    /**
     * A success whose body is null takes the error path. For example, with body null, onError gets
     * a null throwable, and onResponse then sees data, response and throwable all null, so it sets
     * dataCorrect to true.
     */
    @Override
    public void success(Response<T> response, HttpCall<T> call) {
        T data = response.body();
        handleCallCancel(data, null, null, call);
    }

    @Override
    public void unauthenticated(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void unexpectedError(Throwable throwable, HttpCall<T> call) {
        handleCallCancel(null, null, throwable, call);
    }

    public void onResponse(T data, Response<?> response, Throwable throwable) {
        if (throwable != null) {
            alertMessage("网络不通");
            return;
        }
        if (response != null) {
            alertMessage("加载失败");
            return;
        }
        dataCorrect = true;
    }

    private void alertMessage(String errorMessage) {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns an empty string for null, so logging can pass it a null throwable.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Cancellation is checked first, so a cancelled call reaches only onCanceled: no onSuccess, no
     * onError, no toast and no change to dataCorrect. The URL is logged only when the call and its
     * request exist.
     */
    private void handleCallCancel(T data, Response<?> response, Throwable throwable, HttpCall call) {
        if (call != null && call.isCanceled()) {
            LogUtil.e(TAG, "call canceled");
            onCanceled(call);
        } else {
            if (data != null) {
                onSuccess(data, call);
            } else {
                if (throwable != null) {
                    if (call != null && call.request() != null) {
                        LogUtil.e(TAG, "request exception: " + call.request().url());
                    }
                    LogUtil.e(TAG, getStackTraceString(throwable));
                }
                onError(throwable, call);
            }
            onResponse(data, response, throwable);
        }
    }

}
