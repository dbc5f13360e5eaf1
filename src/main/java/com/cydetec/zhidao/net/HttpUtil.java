/*
 * Starts network requests and routes their outcome to an HttpResponse. It keeps RequestManager's
 * per-tag registry current, so a new request with the same tag cancels the old one. All three
 * entry points follow one order: check connectivity, cancel and replace the tag's entry, then
 * subscribe or enqueue. Retrofit results pass through onSuccess or onFailed, which remove the tag
 * and map the outcome to an HttpCode. The Activity variant also filters delivery through
 * RequestManager's callback lists.
 */
package com.cydetec.zhidao.net;

import android.app.Activity;

import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.network.NetworkUtils;
import com.cydetec.zhidao.net.rx.RxUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;

/**
 * http工具类
 */
public class HttpUtil {


    //RxJava
    public static <T> void request(String requestTag, Observable<T> observable, HttpResponse<T> httpResponse) {
        // With no connection the callback fails synchronously with HTTP_ERROR_CONNECT, and nothing
        // is registered or sent.
        if (!NetworkUtils.isConnected(BaseApplicationLike.getApplicationContext())) {
            httpResponse.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode(),
                    HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage()));
            return;
        }
        // Cancelling first means a repeated tag never leaves two requests alive. The tag is set on
        // the subscriber so it can clear its own entry on its first result.
        RequestManager.getInstance().cancelRequest(requestTag);
        httpResponse.setTag(requestTag);
        Subscription subscription = RxUtils.getData(observable, httpResponse);
        // The Subscription overload of addRequest is chosen here. It wraps the subscription in a
        // CompositeSubscription, which cancelRequest knows how to unsubscribe.
        RequestManager.getInstance().addRequest(requestTag, subscription);
    }

    //retrofit
    public static <T> void request(final String requestTag, final Call<T> call, final HttpResponse<T> httpCallback) {
        if (!NetworkUtils.isConnected(BaseApplicationLike.getApplicationContext())) {
            httpCallback.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode(),
                    HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage()));
            return;
        }
        RequestManager.getInstance().cancelRequest(requestTag);
        // Stored as a plain Call, which cancelRequest cancels if it is not already cancelled.
        RequestManager.getInstance().addRequest(requestTag, call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                onSuccess(requestTag, call, response, httpCallback);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                onFailed(requestTag, call, t, httpCallback);
            }
        });
    }


    //取回调
    public static <T> void request(Activity activity, final String requestTag, final Call<T> call, final HttpResponse<T> httpResponse) {
        if (!NetworkUtils.isConnected(BaseApplicationLike.getApplicationContext())) {
            httpResponse.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode(),
                    HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage()));
            return;
        }

        RequestManager.getInstance().cancelRequest(requestTag);
        RequestManager.getInstance().addRequest(requestTag, call);

        // Callbacks are grouped by the activity's simple class name. All instances of one activity
        // class share a key, so removeCallback(key) silences all of them.
        final String key = activity.getClass().getSimpleName();

        RequestManager.getInstance().addCallback(key, httpResponse);


        // The enqueued callback holds only a weak reference; the strong reference lives in
        // RequestManager's list until it is removed.
        final WeakReference<HttpResponse<T>> reference = new WeakReference<HttpResponse<T>>(httpResponse);

        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                HttpResponse<T> showCallback = reference.get();
                HttpResponse<T> finalCallback = null;
                // Delivery happens only if the callback is still reachable and still registered
                // under the key. Otherwise null is passed, and onSuccess just clears the tag.
                if (showCallback != null && RequestManager.getInstance().hasCallback(key, showCallback)) {
                    finalCallback = showCallback;
                }

                onSuccess(requestTag, call, response, finalCallback);


                // Unregistered after delivery so the list no longer holds it.
                RequestManager.getInstance().removeCallback(key, showCallback);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                HttpResponse<T> showCallback = reference.get();
                HttpResponse<T> finalCallback = null;
                if (showCallback != null && RequestManager.getInstance().hasCallback(key, showCallback)) {
                    finalCallback = showCallback;
                }

                onFailed(requestTag, call, t, finalCallback);


                RequestManager.getInstance().removeCallback(key, showCallback);
            }
        });
    }

    public static void cancelRequest(String requestTag) {
        RequestManager.getInstance().cancelRequest(requestTag);
    }

    /**
     * Clears the tag first, then decides. A null response fails with HTTP_RESPONSE_ERROR, and a
     * 2xx response with a body succeeds. A 2xx response with no body succeeds with null only for
     * AllowBodyNullHttpResponse and otherwise fails. Any other status is mapped by
     * ResponseInterceptor.isIntercept. With a null callback the method only clears the tag.
     */
    private static <T> void onSuccess(String requestTag, Call<T> call, Response<T> response, HttpResponse<T> httpCallback) {
        RequestManager.getInstance().removeRequest(requestTag);
        if (httpCallback != null) {
            if (response != null) {
                printResponseLogs(response);
                if (response.isSuccessful()) {
                    if (response.body() != null || httpCallback instanceof AllowBodyNullHttpResponse) {
                        httpCallback.onSuccess(response.body());
                    } else {
                        httpCallback.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(),
                                HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage()));
                    }
                } else {
                    HttpCode httpCode = ResponseInterceptor.isIntercept(response);
                    httpCallback.onFailure(httpCode);
                }
            } else {
                httpCallback.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(),
                        HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage()));
            }
        }
    }

    /**
     * Network or conversion failures reach here and are mapped by commonErrorIntercept after the
     * tag is cleared.
     */
    private static <T> void onFailed(String requestTag, Call<T> call, Throwable t, HttpResponse<T> httpCallback) {
        RequestManager.getInstance().removeRequest(requestTag);
        if (httpCallback != null) {
            HttpCode httpCode = ResponseInterceptor.commonErrorIntercept(t);
            httpCallback.onFailure(httpCode);
        }
    }

    /**
     * Logs the method, URL and status, then the body as JSON through Gson, or a note that the body
     * is empty.
     */
    private static <T> void printResponseLogs(Response<T> response) {
        LogUtil.log.i("================== retrofit begin ===================");
        LogUtil.log.d("|| Request/TYPE : " + response.raw().request().method());
        LogUtil.log.d("|| Request/URL : " + response.raw().request().url().toString());
        LogUtil.log.d("|| Response/code : " + response.code());
        if (response.isSuccessful()) {
            if (response.body() != null) {
                LogUtil.log.i("|| Response/Success/Result : " + GsonFactoryUtil.getInstance().toJson(response.body()));
            } else {
                LogUtil.log.i("|| Response/Success/Result : 消息体为空");
            }
        } else {
            if (response.errorBody() != null) {
                LogUtil.log.i("|| Response/Error/Result : " + GsonFactoryUtil.getInstance().toJson(response.errorBody()));
            } else {
                LogUtil.log.i("|| Response/Error/Result : 消息体为空");
            }
        }
        LogUtil.log.i("======================= end =========================");
    }
}
