/*
 * Adapts the HTTP library's per-outcome callbacks into one path. Each of the seven library
 * callbacks (success, clientError, serverError, networkError, unexpectedError, noContent,
 * unauthenticated) forwards to handleCallCancel with the body, the error response or the throwable
 * filled in and the rest null. handleCallCancel sends a cancelled call to onCanceled; otherwise it
 * calls onSuccess or onError, then onResponse, which decides whether to toast a message using the
 * context taken from LiveServiceGeneratorManager. Subclasses customise behaviour by overriding the
 * empty hooks and needAlertMessage, getAlertMessage and onOtherCustomError.
 */
package com.ke.live.network.callback;

import android.content.Context;
import android.text.TextUtils;

import com.ke.live.R;
import com.ke.live.controller.network.Result;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.utils.toast.ToastWrapperUtil;
import com.ke.live.video.core.TokenOutDateListener;
import com.ke.live.video.core.config.VideoRoomManagerConfig;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit2.Response;

public class LiveCallbackAdapter<T> implements HttpCallback<T> {

    private static final String EXTRA_SHOW_UPDATE_IN_NETWORK = "extra_show_update_in_network";
    private static final String TAG = "LiveCallbackAdapter";

    private Context mGlobalContext;
    /**
     * Set to true only by onResponse when a Result body carries errno 0; nothing in this class
     * sets it back to false.
     */
    protected boolean dataCorrect = false;

    public LiveCallbackAdapter() {
        // The context is read from the manager's static field when the adapter is built, so an
        // adapter created before LiveServiceGeneratorManager.init has a null context and shows no
        // toasts.
        this.mGlobalContext = LiveServiceGeneratorManager.mGlobalContext;
    }

    // The passed context is ignored; the global context is always used
    public LiveCallbackAdapter(Context context) {
        this.mGlobalContext = LiveServiceGeneratorManager.mGlobalContext;
    }

    private void alertMessage(String message) {
        showNetToast(message);
    }

    /**
     * Returns "" for null; otherwise prints the full stack trace into an in-memory writer so it
     * can be logged as one string.
     */
    private static String getStackTraceString(Throwable tr) {
        String ret = "";
        if (tr == null) {
            return ret;
        } else {
            StringWriter tempStringWriter = new StringWriter();
            PrintWriter tempPrintWriter = new PrintWriter(tempStringWriter);
            tr.printStackTrace(tempPrintWriter);
            tempPrintWriter.flush();
            return tempStringWriter.toString();
        }
    }

    /**
     * Dispatches every outcome, not only cancellation. A cancelled call reaches only onCanceled
     * and skips onResponse. Otherwise any non-null body counts as success, even a Result with a
     * nonzero errno, which onResponse then checks.
     */
    private void handleCallCancel(T response, Response<?> errorResponse, Throwable t, HttpCall<T> call) {
        if (call != null && call.isCanceled()) {
            LogUtil.e(TAG, "call canceled");
            onCanceled(call);
        } else {
            if (response != null) {
                onSuccess(response, call);
            } else {
                if (t != null) {
                    LogUtil.e(TAG, "request exception: " + call.request().url());
                    LogUtil.e(TAG, LiveCallbackAdapter.getStackTraceString(t));
                }

                onError(t, call);
            }

            // Runs after onSuccess or onError, so a subclass hook sees the outcome before any
            // toast is shown.
            onResponse(response, errorResponse, t);
        }
    }

    private void showNetToast(String msg) {
        // Empty messages are dropped, so a Result with a null or blank error string shows nothing.
        if (mGlobalContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        ToastWrapperUtil.toast(mGlobalContext, msg);
    }

    @Override
    public void clientError(Response<T> errorResponse, HttpCall<T> call) {
        handleCallCancel(null, errorResponse, null, call);
    }

    /**
     * Used only when there is no throwable, no error response and the body is not a Result,
     * including a null body.
     */
    protected String getAlertMessage() {
        if (mGlobalContext == null) {
            return "";
        }
        return mGlobalContext.getString(R.string.live_error_load_data_failed);
    }

    @Override
    public void networkError(IOException e, HttpCall<T> call) {
        handleCallCancel(null, null, e, call);
    }

    @Override
    public void noContent(Response<T> errorResponse, HttpCall<T> call) {
        handleCallCancel(null, errorResponse, null, call);
    }

    /**
     * Returning true suppresses the error toast in onResponse; by default only errno -20053 does
     * so.
     */
    public boolean onOtherCustomError(Result resultBean) {
        return resultBean.errno == -20053;
    }

    /**
     * Checks run in a fixed order: throwable first (no-network text), then error response
     * (load-failed text), then a Result body by errno, then anything else (getAlertMessage).
     * Example: a Result with errno 5 and error " busy " toasts "busy".
     */
    public void onResponse(T response, Response<?> errorResponse, Throwable t) {
        if (t != null) {
            LogUtil.e(TAG, getStackTraceString(t));
            if (mGlobalContext != null && needAlertMessage()) {
                alertMessage(mGlobalContext.getString(R.string.live_error_no_net));
            }
        } else if (errorResponse != null) {
            if (mGlobalContext != null && needAlertMessage()) {
                alertMessage(mGlobalContext.getString(R.string.live_error_load_data_failed));
            }
        } else if (response instanceof Result) {
            Result resultBean = (Result) response;
            if (resultBean.errno == 0) {
                dataCorrect = true;
            } else {
                // -10005: token expired
                if (-10005 == resultBean.errno) {
                    // The globally configured listener is notified, and the toast check below
                    // still runs afterwards.
                    TokenOutDateListener tokenOutDateListener = VideoRoomManagerConfig.getInstance()
                            .getTokenOutDateListener();
                    if (tokenOutDateListener != null) {
                        tokenOutDateListener.onTokenOutDate();
                    }
                }

                if (!onOtherCustomError(resultBean)) {
                    // Unlike the other branches, this path does not consult needAlertMessage, so
                    // server messages are shown even when transport alerts are off.
                    String msg = resultBean.error == null ? "" : resultBean.error.trim();
                    alertMessage(msg);
                }
            }
        } else {
            if (mGlobalContext != null && needAlertMessage()) {
                alertMessage(getAlertMessage());
            }
        }

    }

    @Override
    public void serverError(Response<T> errorResponse, HttpCall<T> call) {
        handleCallCancel(null, errorResponse, null, call);
    }

    @Override
    public void success(Response<T> response, HttpCall<T> call) {
        // The body may be null. handleCallCancel then routes it to onError with a null throwable.
        handleCallCancel(response.body(), null, null, call);
    }

    @Override
    public void unauthenticated(Response<T> errorResponse, HttpCall<T> call) {
        handleCallCancel(null, errorResponse, null, call);
    }

    @Override
    public void unexpectedError(Throwable t, HttpCall<T> call) {
        handleCallCancel(null, null, t, call);
    }

    public void onCanceled(HttpCall<?> call) {

    }

    public void onError(Throwable t, HttpCall<?> call) {
    }

    /**
     * Defaults to false, so network and error-response toasts stay off unless a subclass opts in.
     */
    protected boolean needAlertMessage() {
        return false;
    }

    public void onSuccess(T response, HttpCall<?> call) {
    }
}
