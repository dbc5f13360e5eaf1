/*
 * Turns the HTTP library's outcome callbacks into a simpler success, error, cancel and response
 * flow for subclasses. Every outcome method funnels into handleCallCancel(). That method reports
 * cancellation and stops, or else calls onSuccess() or onError() and then onResponse().
 * onResponse() inspects the Result envelope: errno 0 sets dataCorrect, -10005 notifies a weakly
 * held token-expiry listener, and other failures may show a toast when the subclass enables
 * alerts.
 */
package com.ke.live.controller.network;

import com.ke.live.basic.utils.LogUtil;
import com.ke.live.controller.utils.toast.ToastWrapperUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import retrofit2.Response;

public class LiveCallbackAdapter<T> implements HttpCallback<T> {

    /** 结果 */
    protected boolean dataCorrect = false;

    private static final String TAG = "LiveCallbackAdapter";
    private WeakReference<OnTokenOutDateListener> mTokenOutListener;

    public LiveCallbackAdapter() {
        this(null);
    }

    public LiveCallbackAdapter(OnTokenOutDateListener listener) {
        setTokenOutListener(listener);
    }

    public void onSuccess(T body, HttpCall<?> call) {

    }

    public void onError(Throwable throwable, HttpCall<?> call) {

    }

    public void onCanceled(HttpCall<?> call) {

    }

    /**
     * Runs after onSuccess or onError, checking in this order. An error means a network failure. A
     * non-null response means an HTTP-level failure, since the success path passes null. A Result
     * body is judged by its errno. Any other body, including null, gets the default alert text.
     */
    public void onResponse(T body, Response<?> response, Throwable error) {

        if (error != null) {
            LogUtil.e(TAG, getStackTraceString(error));
            // 提示网络出错
            alertMessage("连接不到网络，请检查网络连接");
        } else if (response != null) {
            // 提示服务器错误信息
            alertMessage("获取数据失败，请重试");
        } else if (body instanceof Result) {
            Result result = (Result) body;
            if (result.errno == 0) {
                dataCorrect = true;
            } else {
                // For -10005, the listener is notified first if it is still reachable. The code
                // then still falls through to the custom-error hook and the alert.
                if (result.errno == -10005) {
                    if (mTokenOutListener != null) {
                        OnTokenOutDateListener listener = mTokenOutListener.get();
                        if (listener != null) {
                            listener.onTokenOutDate();
                        }
                    }
                }
                // A subclass returns true from onOtherCustomError() to suppress the toast. A null
                // server message becomes an empty toast text.
                if (!onOtherCustomError(result)) {
                    alertMessage(result.error == null ? "" : result.error.trim());
                }
            }
        } else {
            alertMessage(getAlertMessage());
        }


    }

    /**
     * Hook for non-zero errno values. The default false lets onResponse() show the server message.
     */
    public boolean onOtherCustomError(Result result) {
        return false;
    }

    /**
     * 子类是否需要提示信息
     *
     * @return 默认不需要
     */
    protected boolean needAlertMessage() {
        return false;
    }

    protected String getAlertMessage() {
        return "获取数据失败，请重试";
    }

    /**
     * Shows a toast only when a subclass overrides needAlertMessage() to return true, so the base
     * class never shows one.
     */
    private void alertMessage(String msg) {
        if (needAlertMessage()) {
            ToastWrapperUtil.toast(msg);
        }
    }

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
     * A canceled call skips onSuccess, onError and onResponse entirely. Otherwise any non-null
     * body counts as success, and among the outcome methods only success() passes one.
     */
    private void handleCallCancel(T body, Response<?> response, Throwable error, HttpCall  call) {
        if (call != null && call.isCanceled()) {
            LogUtil.e(TAG, "call canceled");
            onCanceled(call);
            return;
        }
        if (body != null) {
            onSuccess(body, call);
        } else {
            if (error != null) {
                if (null != call) {
                    LogUtil.e(TAG, "request exception: " + call.request().url());
                }
                LogUtil.e(TAG, getStackTraceString(error));
            }
            onError(error, call);
        }
        onResponse(body, response, error);
    }

    @Override
    public void success(Response<T> response, HttpCall<T> call) {
        // Passes the parsed body with no response object, which lets onResponse() reach the Result
        // branch.
        handleCallCancel(response.body(), null, null, call);
    }

    @Override
    public void clientError(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void serverError(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void networkError(IOException e, HttpCall<T> call) {
        handleCallCancel(null, null, e, call);
    }

    @Override
    public void unexpectedError(Throwable t, HttpCall<T> call) {
        handleCallCancel(null, null, t, call);
    }

    @Override
    public void unauthenticated(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void noContent(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    /**
     * A null listener leaves any earlier listener in place. The weak reference does not keep the
     * listener alive.
     */
    public void setTokenOutListener(OnTokenOutDateListener listener) {
        if (listener != null) {
            mTokenOutListener = new WeakReference<>(listener);
        }
    }
}
