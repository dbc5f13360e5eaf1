/*
 * Enqueues the call on Retrofit's own executor and posts both outcomes through a main-looper
 * Handler, so RequestCallBack always runs on the main thread, whichever thread delivered the
 * response.
 */
package com.cydetec.common.vr.net.api.request;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a call of the VR server and hands its answer to a RequestCallBack on the main thread.
 */
public final class ApiRequest {
    /**
     * Bound to the main looper when the class loads, so posts run on the UI thread even when
     * enqueue is called from a worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ApiRequest() {
    }

    public interface RequestCallBack<T> {
        void onSuccess(T result);

        void onFail(Throwable throwable);
    }

    public static <T> void enqueue(Call<T> call, final RequestCallBack<T> callBack) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callBack still lets the call run; only the delivery is skipped.
                        if (callBack == null) {
                            return;
                        }
                        // A 2xx answer with a null body counts as failure, so onSuccess never
                        // receives null.
                        if (response.isSuccessful() && response.body() != null) {
                            callBack.onSuccess(response.body());
                        } else {
                            // Example: a 404 answer reaches onFail as an IllegalStateException
                            // with the message "http 404"; the error body is not read.
                            callBack.onFail(new IllegalStateException("http " + response.code()));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                // Network errors and cancellation arrive here and are passed on unchanged.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onFail(t);
                        }
                    }
                });
            }
        });
    }
}
