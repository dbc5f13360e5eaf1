/*
 * Runs a BasicRequestCollect as a one-shot HTTP call over OkHttp, synchronously through execute or
 * asynchronously through enqueue. The asynchronous path posts onStartUp, builds the OkHttp request
 * and call from the request object, re-sends on socket timeouts while retries remain, and turns
 * the status code and converted body into onSuccess or onError, each alongside onCompleted, all on
 * the main thread. A synchronized executed flag limits each instance to one start; clone yields a
 * fresh instance for another attempt.
 */
package com.renrevio.walletsdk.basicnetwork.call;

import com.renrevio.walletsdk.basicnetwork.exception.BasicException;
import com.renrevio.walletsdk.basicnetwork.request.BasicRequest;
import com.renrevio.walletsdk.basicnetwork.request.BasicRequestCollect;
import com.renrevio.walletsdk.basicnetwork.response.BKJFBasicNetWorkCallback;
import com.renrevio.walletsdk.basicnetwork.response.Response;
import com.renrevio.walletsdk.basicnetwork.utils.ThreadUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Callback;
import okhttp3.Request;

public class BasicCallCollect<T> implements Call {


    /**
     * Handed back unchanged to every callback so listeners can match events to the request that
     * raised them.
     */
    private Object action;

    public BasicCallCollect(BasicRequestCollect basicRequest, Object action) {
        this.basicRequest = basicRequest;
        this.action = action;
    }

    private BasicRequestCollect basicRequest;

    /**
     * Guarded by the instance lock in both execute and enqueue; the second start throws
     * IllegalStateException.
     */
    private boolean executed;

    /**
     * The first OkHttp call built for this instance; cancel forwards to it once it exists.
     */
    private okhttp3.Call rawCall;

    /**
     * Volatile so a cancel from one thread is seen by execute running on another.
     */
    private volatile boolean canceled;

    /**
     * Shared by every retry of this instance: a retry count of 1 allows one extra send after the
     * first timeout.
     */
    private int retryCount;

    @Override
    public BasicRequest request() {
        return null;
    }

    private BKJFBasicNetWorkCallback mCallback;


    /**
     * Converter exceptions are not caught here; callers either rethrow them or report them through
     * onError.
     */
    private Response<T> parseResponse(okhttp3.Response rawResponse) throws Exception {
        T body = basicRequest.getConverter().convert(rawResponse);
        return Response.success(body, rawResponse);
    }

    @Override
    public void cancel() {
        this.canceled = true;
        if (rawCall != null) {
            rawCall.cancel();
        }
    }

    @Override
    public boolean isExecuted() {
        return false;
    }


    @Override
    public void enqueue(BKJFBasicNetWorkCallback callback) {
        // Both the check and the assignment happen under one lock, so concurrent starts cannot
        // both succeed.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        // Must be set before sendStartUp posts its runnable, which reads the field on the main
        // thread.
        this.mCallback = callback;
        sendStartUp();
        Request request = basicRequest.generateRequest();
        okhttp3.Call call = basicRequest.generateCall(request);
        rawCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A timeout with retries left builds a fresh call from the original OkHttp request
                // and enqueues this same Callback on it. Any other failure, or a timeout with none
                // left, is reported as code -1.
                if (e instanceof SocketTimeoutException && retryCount < basicRequest.getRetryCount()) {
                    retryCount++;
                    basicRequest.generateCall(call.request())
                            .enqueue(this);
                } else {
                    // Keeps a cancelled call from raising onError.
                    if (!call.isCanceled()) {
                        sendFailedResult(-1, e);
                    }
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The error and success paths each post onCompleted once.
                int errorCode = response.code();
                // 404 or any status of 500 and above is reported immediately as a BasicException
                // with code -1 and the status appended to its message.
                if (errorCode == 404 || errorCode >= 500) {
                    sendFailedResult(-1, BasicException.newIntance(-1, "服务请求失败，请稍后再试:" + errorCode));
                    return;
                }

                // A status of 200 is parsed here; other codes that reach this check, such as 201
                // or 400, are reported as failures with code -1.
                if (errorCode == 200 || errorCode >= 20000) {
                    try {
                        Response<T> responsed = parseResponse(response);
                        sendSuccessResult(responsed.body());
                    } catch (Exception e) {
                        sendFailedResult(-1, e);
                    }

                } else {
                    sendFailedResult(-1, BasicException.newIntance(-1, "服务请求失败，请稍后再试:" + errorCode));
                }
            }
        });
    }

    @Override
    public Response execute() throws Exception {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        // Builds and assigns rawCall here as enqueue does; this blocks the calling thread.
        Request request = basicRequest.generateRequest();
        okhttp3.Call call = basicRequest.generateCall(request);
        rawCall = call;
        // If cancel ran before rawCall was assigned, the new call is cancelled here so it is not
        // sent normally.
        if (canceled) {
            call.cancel();
        }
        // Runs on the calling thread with no callbacks, and the body is converted whatever the
        // status code.
        okhttp3.Response response = call.execute();
        return parseResponse(response);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call clone() {
        // The new instance reuses the request and action with executed, canceled and retryCount
        // reset and no callback.
        return new BasicCallCollect<T>(basicRequest, action);
    }


    private void sendCompleted() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(action);
                }
            }
        });
    }

    /**
     * Sends onCompleted first, then onError; a BasicException carries its own code and data, while
     * other exceptions use the passed code (-1 at each call site here) and null data.
     */
    private void sendFailedResult(int errorCode, Exception exception) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(action);
                    if (exception instanceof BasicException) {
                        BasicException basicException = (BasicException) exception;
                        mCallback.onError(action, basicException.getCode(), exception.getMessage(), basicException.getData());
                    } else {
                        mCallback.onError(action, errorCode, exception.getMessage(), null);
                    }
                }
            }
        });
    }

    private void sendStartUp() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStartUp(action);
                }
            }
        });
    }

    /**
     * onSuccess is sent before onCompleted here, while the failure path sends onCompleted first.
     */
    private void sendSuccessResult(T data) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSuccess(data, action);
                    mCallback.onCompleted(action);
                }
            }
        });
    }

}
