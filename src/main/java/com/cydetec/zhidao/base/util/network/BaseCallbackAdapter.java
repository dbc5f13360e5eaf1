/*
 * Adapts the HTTP library's outcome callbacks to a smaller set of overridable hooks bound to a
 * weakly held owner object. Every library callback funnels into handleCallCancel with at most one
 * of body, response or error set. A canceled call triggers only onCanceled. Otherwise onSuccess or
 * onError runs first and onResponse always runs after it. onResponse decides whether to toast a
 * message using needAlertMessage and getAlertMessage, and it checks the errno of Result bodies,
 * setting dataCorrect on success.
 */
package com.cydetec.zhidao.base.util.network;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

import retrofit2.Response;

/**
 * @desc Callback的基础类 用于处理 功能提示、基础回调
 */
public class BaseCallbackAdapter<T, O> implements HttpCallback<T> {

    private static final String TAG = "BaseCallbackAdapter";
    /**
     * Held weakly so a pending request does not keep the owner alive; once the owner is collected,
     * the hooks receive null.
     */
    private WeakReference<O> mObjectWeakReference;
    /**
     * Set true when a Result body arrives with errno 0; nothing here resets it, so it stays true
     * after the first such response.
     */
    protected boolean dataCorrect = false;

    public BaseCallbackAdapter(O object) {
        if (object != null) {
            mObjectWeakReference = new WeakReference<>(object);
        }
    }

    protected O getObject() {
        return null != mObjectWeakReference ? mObjectWeakReference.get() : null;
    }

    /**
     * 返回成功后的处理函数，可以根据情况选择处理业务或直接忽略
     *
     * @param body 回调数据
     */
    public void onSuccess(T body, O object, HttpCall<?> call) {
    }

    public void onCanceled(O object, HttpCall<?> call) {
    }

    /**
     * 返回失败时的处理函数，可以根据情况选择处理业务或直接忽略
     */
    public void onError(O object, Throwable e, HttpCall<?> call) {
    }

    /**
     * 不管成功失败都执行的处理函数，可以根据情况选择处理业务或直接忽略
     *
     * @param t 成功的回调数据
     */
    public void onResponse(T t, O object, Response<?> response, Throwable error) {
        // Branch order matters: an error wins over a response, and a body is inspected only when
        // both are null, which happens only for success.
        if (error != null) {
            String errString = getStackTraceString(error);
            LogUtil.d(TAG, errString);
            if (needAlertMessage()) {
                alertMessage("网络异常，请检查网络连接");
            }
        } else if (response != null) {
            if (needAlertMessage()) {
                String message = getAlertMessage();
                alertMessage(message);
            }
        } else if (t instanceof Result) {
            Result data = (Result) t;
            if (data.errno == 0) {
                dataCorrect = true;
            } else {
                // Unless a subclass handles the error and returns true, the server's message is
                // toasted even when needAlertMessage is false.
                if (!onOtherCustomError(data)) {
                    // 弹出错误值
                    alertMessage(data.error == null ? "" : data.error.trim());
                }
            }
        } else {
            // Reached when a success had a null body or a body that is not a Result.
            if (needAlertMessage()) {
                String message = getAlertMessage();
                alertMessage(message);
            }
        }
    }

    /**
     * 其他异常情况对应Toast的弹出， 默认返回false，外部如果重写并自行处理后需要返回true，否则会连续Toast
     */
    public boolean onOtherCustomError(Result data) {
        return false;
    }

    /**
     * 处理网络回调
     */
    private void handleCallCancel(T body, Response<?> response, Throwable error, HttpCall call) {
        // Cancellation is checked first, so a canceled call skips onSuccess, onError and
        // onResponse.
        if (call != null && call.isCanceled()) {
            LogUtil.e(TAG, "call canceled");
            onCanceled(getObject(), call);
        } else {
            if (body != null) {
                onSuccess(body, getObject(), call);
            } else {
                if (error != null) {
                    if (call != null) {
                        LogUtil.e(TAG, "request exception: " + call.request().url());
                    }
                    LogUtil.e(TAG, getStackTraceString(error));
                }
                // Also reached for success responses whose body is null, in which case error is
                // null too.
                onError(getObject(), error, call);
            }
            onResponse(body, getObject(), response, error);
        }
    }

    /**
     * 功能提示信息的弹出，需要根据是否需要弹出功能提示进行判断进行弹出
     */
    private void alertMessage(String message) {
        showNetToast(message);
    }

    // ============================================================================================
    @Override
    public void success(Response<T> response, HttpCall<T> call) {
        // Only this path passes a body; response is left null so that onResponse inspects the body
        // instead of alerting.
        handleCallCancel(response.body(), null, null, call);
    }

    @Override
    public void noContent(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
    }

    @Override
    public void unauthenticated(Response<T> response, HttpCall<T> call) {
        handleCallCancel(null, response, null, call);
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

    // ============================================================================================

    /**
     * 是否需要弹出功能提示，默认为false，需要弹出的业务方可重写该方法
     */
    protected boolean needAlertMessage() {
        return false;
    }

    /**
     * 获取功能提示信息，默认为失败，需要弹出自定义提示信息，可重写该方法
     *
     * @return message info
     */
    protected String getAlertMessage() {
        return "获取数据失败，请重试";
    }

    // ============================================================================================

    private void showNetToast(String msg) {
        ToastUtils.toast(msg);
    }

    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Prints the full trace, including causes, into the in-memory writer so it can be logged
        // as one string.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
