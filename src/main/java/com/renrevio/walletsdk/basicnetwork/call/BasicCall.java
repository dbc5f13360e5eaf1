/*
 * Wraps a BasicRequest as a one-shot HTTP call over OkHttp, run either synchronously by execute or
 * asynchronously by enqueue. enqueue builds the OkHttp request and call from the BasicRequest,
 * retries socket timeouts up to the request's retry count, sorts status codes into success or
 * failure, and posts each callback event to the main thread through ThreadUtil. The executed flag,
 * checked under the instance lock, allows one execute or enqueue per instance, and clone gives a
 * fresh instance for the same request and action. cancel sets a volatile flag and cancels whatever
 * OkHttp call has been stored so far.
 */
package com.renrevio.walletsdk.basicnetwork.call;

import com.renrevio.walletsdk.basicnetwork.exception.BasicException;
import com.renrevio.walletsdk.basicnetwork.request.BasicRequest;
import com.renrevio.walletsdk.basicnetwork.response.BKJFBasicNetWorkCallback;
import com.renrevio.walletsdk.basicnetwork.response.Response;
import com.renrevio.walletsdk.basicnetwork.utils.ThreadUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Callback;
import okhttp3.Request;

public class BasicCall<T> implements Call {


    /**
     * Opaque tag passed back unchanged to every callback method, so the caller can tell which
     * request an event belongs to.
     */
    private Object action;

    public BasicCall(BasicRequest basicRequest, Object action) {
        this.basicRequest = basicRequest;
        this.action = action;
    }

    private BasicRequest basicRequest;

    /**
     * Set once by execute or enqueue; a second start on the same instance throws
     * IllegalStateException.
     */
    private boolean executed;

    /**
     * Null until execute or enqueue builds the call, so a cancel before that only sets the flag.
     */
    private okhttp3.Call rawCall;

    /**
     * Volatile because cancel may run on another thread than the one inside execute.
     */
    private volatile boolean canceled;

    /**
     * Timeout retries used so far, compared with basicRequest.getRetryCount(): with a retry count
     * of 2 the request is sent at most three times.
     */
    private int retryCount;

    @Override
    public BasicRequest request() {
        return null;
    }

    private BKJFBasicNetWorkCallback mCallback;


    /**
     * Any exception from the converter propagates; execute passes it to its caller and enqueue
     * turns it into an error callback.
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
        synchronized (this) {
            // Test and set sit in one synchronized block so two threads cannot both get past the
            // check.
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        // Stored before sendStartUp, because the posted runnable reads mCallback when it later
        // runs on the main thread.
        this.mCallback = callback;
        sendStartUp();
        Request request = basicRequest.generateRequest();
        okhttp3.Call call = basicRequest.generateCall(request);
        rawCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Only SocketTimeoutException is retried: a new call is built from the same OkHttp
                // request and re-enqueued with this same Callback, so its outcome comes back
                // through these methods. Other IO errors, or a timeout once retries are used up,
                // report error code -1.
                if (e instanceof SocketTimeoutException && retryCount < basicRequest.getRetryCount()) {
                    retryCount++;
                    basicRequest.generateCall(call.request())
                            .enqueue(this);
                } else {
                    // A cancelled call gets no error callback.
                    if (!call.isCanceled()) {
                        sendFailedResult(-1, e);
                    }
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The error and success paths each post onCompleted once.
                int errorCode = response.code();
                // 404 and every status from 500 up fail at once with a BasicException of code -1
                // whose message ends in the status, e.g. 503 gives a message ending ":503".
                if (errorCode == 404 || errorCode >= 500) {
                    sendFailedResult(-1, BasicException.newIntance(-1, "服务请求失败，请稍后再试:" + errorCode));
                    return;
                }

                // Only 200 is parsed; any other code reaching here, such as 201 or 302, is
                // reported as a failure.
                if (errorCode == 200) {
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
        // Builds and stores a new OkHttp call, and execute blocks the calling
        // thread.
        Request request = basicRequest.generateRequest();
        okhttp3.Call call = basicRequest.generateCall(request);
        rawCall = call;
        // Applies a cancel that arrived before the call existed, so the new call is cancelled
        // before it is run.
        if (canceled) {
            call.cancel();
        }
        // Blocks the calling thread; no callbacks fire and the status code is not checked before
        // conversion.
        okhttp3.Response response = call.execute();
        return parseResponse(response);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call clone() {
        // The copy shares basicRequest and action but starts with executed and canceled false,
        // retryCount 0 and no callback.
        return new BasicCall<T>(basicRequest, action);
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
     * onCompleted is delivered before onError. A BasicException supplies its own code and data;
     * any other exception gets the errorCode argument (-1 from every caller here) and null data.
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
     * Delivers onSuccess and then onCompleted, the reverse of the order used on failure.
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
