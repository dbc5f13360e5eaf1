/*
 * Sends Retrofit calls and rx observables under a request name kept by RequestManager, and turns
 * every outcome into either onSuccess with the body or onFailure with an HttpCode. All the Call
 * entry points end in send, which checks connectivity, cancels the earlier request under the same
 * name, records the new call and, for a tagged request, lists the callback under the host's tag.
 * When the answer arrives, done clears those entries and decides whether the answer is still
 * wanted. Transport errors are mapped by fromThrowable and non-2xx answers by fromResponse.
 */
package com.cydetec.zhidao.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.zhidao.base.BaseApplicationLike;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.net.RequestManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a request under a name and hands its answer to a callback on the main thread. A new
 * request under a name cancels the one still running under it. The variants that take a screen
 * drop the answer once the screen is gone (BaseActivity.onDestroy removes what is tagged with it).
 */
public class HttpRequestHelper {

    /**
     * Untagged: done always returns true for it, so the answer reaches the callback even after the
     * screen that asked is gone.
     */
    public static <T> void request(String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, null);
    }

    /**
     * Tagged with the context, so the answer is dropped once the callback is no longer listed
     * under that context's tag.
     */
    public static <T> void request(Context context, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(context));
    }

    /**
     * Rx variant: it is never tagged with a screen, and the callback must not be null because it
     * is called without a check.
     */
    public static <T> void request(String name, Observable<T> observable, final HttpCallback2<T> callback) {
        if (!isConnected()) {
            callback.onFailure(failure(HttpCode.HttpEnum.HTTP_ERROR_CONNECT));
            return;
        }
        // Only the newest request under a name should answer, so the earlier one is cancelled
        // before the new subscription takes its place.
        RequestManager.getInstance().cancelRequest(name);
        final String requestName = name;
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    // Nothing to do: results are handled in onNext and onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The entry is removed before the callback runs, so a new request that the
                        // callback starts under the same name is not removed by this cleanup.
                        RequestManager.getInstance().removeRequest(requestName);
                        // An HTTP error status arrives as retrofit2.HttpException; its response
                        // carries the error body that fromResponse reads.
                        if (e instanceof retrofit2.HttpException) {
                            callback.onFailure(fromResponse(((retrofit2.HttpException) e).response()));
                        } else {
                            callback.onFailure(fromThrowable(e));
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        RequestManager.getInstance().removeRequest(requestName);
                        // A null item counts as an answer without content.
                        if (t != null) {
                            callback.onSuccess(t);
                        } else {
                            callback.onFailure(failure(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR));
                        }
                    }
                });
        // Recorded under the name so that the next request under that name, or cancel(name), can
        // find it.
        RequestManager.getInstance().addSubscription(name, subscription);
    }

    /**
     * Same as request(name, call, callback); every untagged alias below ends in send with no host
     * tag.
     */
    public static <T> void enqueue(String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, null);
    }

    public static <T> void enqueue(Context context, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(context));
    }

    /**
     * The context-taking aliases differ only in name; each tags the request with tagOf of the
     * context.
     */
    public static <T> void enqueueWithActivity(Context activity, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(activity));
    }

    public static <T> void enqueueWithHost(Context host, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(host));
    }

    public static <T> void requestWithActivity(Context activity, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(activity));
    }

    public static <T> void requestForActivity(Context activity, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(activity));
    }

    public static <T> void requestWithContext(Context context, String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, tagOf(context));
    }

    public static <T> void requestSimple(String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, null);
    }

    public static <T> void requestWithName(String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, null);
    }

    public static <T> void requestWithTag(String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, null);
    }

    public static <T> void execute(String name, Call<T> call, HttpCallback2<T> callback) {
        send(name, call, callback, null);
    }

    /**
     * If the request was a Call, its cancellation is not reported, because onFailure checks
     * isCanceled.
     */
    public static void cancel(String name) {
        RequestManager.getInstance().cancelRequest(name);
    }

    private static String tagOf(Context context) {
        // The tag is the context's identity hash as text, so the same context instance always
        // gives the same tag; a null context gives null, which makes the request untagged.
        return context == null ? null : String.valueOf(System.identityHashCode(context));
    }

    private static <T> void send(final String name, Call<T> call, final HttpCallback2<T> callback, final String hostTag) {
        // A caller may hand in no callback: it only sends (e.g. a practice's result), and wants no answer.
        if (!isConnected()) {
            if (callback != null) {
                callback.onFailure(failure(HttpCode.HttpEnum.HTTP_ERROR_CONNECT));
            }
            return;
        }
        // When the older call is cancelled here, its onFailure sees isCanceled and stays silent.
        RequestManager.getInstance().cancelRequest(name);
        // Recording the call object lets done tell whether the entry under this name still belongs
        // to this call.
        RequestManager.getInstance().putCall(name, call);
        if (hostTag != null) {
            // Once the host removes what is tagged with it, done no longer finds this callback and
            // drops the answer.
            RequestManager.getInstance().addTaggedObject(hostTag, callback);
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // done runs first so the entries are cleared even when there is no callback; false
                // means the host has gone away.
                if (!done(name, call, callback, hostTag) || callback == null) {
                    return;
                }
                // A 2xx answer with a body goes to onSuccess; a 2xx answer with a null body (for
                // example 204 No Content) becomes HTTP_RESPONSE_ERROR; any other status goes
                // through fromResponse.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else if (response.isSuccessful()) {
                    callback.onFailure(failure(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR));
                } else {
                    callback.onFailure(fromResponse(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A call that was cancelled is cleaned up but never reported.
                if (done(name, call, callback, hostTag) && !call.isCanceled() && callback != null) {
                    callback.onFailure(fromThrowable(t));
                }
            }
        });
    }

    /**
     * Clears the request's entries; false when its answer is no longer wanted (its screen is gone).
     */
    private static boolean done(String name, Call<?> call, HttpCallback2<?> callback, String hostTag) {
        RequestManager manager = RequestManager.getInstance();
        // The entry is removed only while it is still this call; if a newer request took the name,
        // removing by name would drop the newer call's entry.
        if (manager.getRequest(name) == call) {
            manager.removeRequest(name);
        }
        if (hostTag == null) {
            return true;
        }
        // Checked before removal, and removed either way so the tag's list does not keep finished
        // callbacks.
        boolean wanted = manager.containsTagged(hostTag, callback);
        manager.removeTagged(hostTag, callback);
        return wanted;
    }

    private static boolean isConnected() {
        Context context = BaseApplicationLike.getApplicationContext();
        // Without an application context the check cannot be made, so the request is let through.
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline, and the request fails
        // with HTTP_ERROR_CONNECT before anything is sent.
        return info != null && info.isConnected();
    }

    private static HttpCode failure(HttpCode.HttpEnum reason) {
        return new HttpCode(reason.getCode(), reason.getMessage());
    }

    static HttpCode fromThrowable(Throwable t) {
        // Timeouts and unreachable hosts get fixed codes; any other throwable keeps its own
        // message, which may be null, under HTTP_ERROR_REQUEST.
        if (t instanceof SocketTimeoutException) {
            return failure(HttpCode.HttpEnum.HTTP_ERROR_TIMEOUT);
        }
        if (t instanceof SocketException || t instanceof UnknownHostException) {
            return failure(HttpCode.HttpEnum.HTTP_ERROR_CONNECT);
        }
        return new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_REQUEST.getCode(), t.getMessage());
    }

    /**
     * A failed answer: the code and message of its error body ({"code", "message" or "msg"}),
     * else the HTTP status and its reason.
     */
    static HttpCode fromResponse(Response<?> response) {
        // The HTTP status is set on every result, while the code field may hold the server's own
        // code.
        int status = response.code();
        String body = null;
        try {
            // A failed read of the body leaves it null, and the result then falls back to the
            // status.
            body = response.errorBody() == null ? null : response.errorBody().string();
        } catch (Exception ignored) {
        }
        HttpCode result = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                // E.g. a 400 with {"code":1001,"msg":"bad"} gives code 1001, message "bad" and
                // httpCode 400; a body that is not a JSON object, or that has no "code", falls
                // through to the status.
                JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                String message = json.has("message") ? json.get("message").getAsString()
                        : json.has("msg") ? json.get("msg").getAsString() : response.message();
                if (json.has("code")) {
                    result = new HttpCode(json.get("code").getAsInt(), message);
                    result.setErrCode(json.get("code").getAsInt());
                    result.setError(message);
                }
            } catch (Exception ignored) {
            }
        }
        if (result == null) {
            // E.g. a 503 gets the fixed HTTP_ERROR_SERVER code, while a 404 keeps 404 and the
            // status reason.
            result = status >= 500 ? failure(HttpCode.HttpEnum.HTTP_ERROR_SERVER) : new HttpCode(status, response.message());
        }
        result.setHttpCode(status);
        return result;
    }
}
