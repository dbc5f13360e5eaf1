/*
 * Retrofit calls get for each interface method, and only methods returning HttpCall are adapted.
 * Each one wraps Retrofit's Call in HttpCallImpl together with the Retrofit's callback executor
 * and the factory's observer. A response reaches the observer first, on the thread the result
 * arrived on. It then reaches the HttpCallback through the executor, in exactly one method chosen
 * by status code. Failures skip the observer and go to networkError or unexpectedError.
 */
package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a Retrofit interface return {@link HttpCall}. A {@link Callback} given to create() sees
 * every response first (a client uses it to catch a business code that all calls share).
 */
public final class HttpCallAdapterFactory extends CallAdapter.Factory {
    /** Sees every response of the calls that the factory made. */
    public interface Callback {
        void onResponse(Response response);
    }

    /**
     * Null when the factory comes from create(); responses then go only to each call's
     * HttpCallback.
     */
    private final Callback mCallback;

    private HttpCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static HttpCallAdapterFactory create() {
        return new HttpCallAdapterFactory(null);
    }

    public static HttpCallAdapterFactory create(Callback callback) {
        return new HttpCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next factory for this return type.
        if (getRawType(returnType) != HttpCall.class) {
            return null;
        }
        // A raw HttpCall has no body type to convert to, so Retrofit rejects the method when it
        // builds it.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("HttpCall must have a generic type (e.g., HttpCall<ResponseBody>)");
        }
        // The type argument, such as ResponseBody for HttpCall<ResponseBody>, becomes the type the
        // converter produces; a wildcard such as ? extends Foo gives Foo.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // On Android, Retrofit's default callback executor posts to the main thread; when it is
        // null, callbacks run on the thread the result arrived on.
        final Executor callbackExecutor = retrofit.callbackExecutor();
        return new CallAdapter<Object, HttpCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public HttpCall<?> adapt(Call<Object> call) {
                return new HttpCallImpl<>(call, callbackExecutor, mCallback);
            }
        };
    }

    static final class HttpCallImpl<T> implements HttpCall<T> {
        private final Call<T> mCall;
        private final Executor mCallbackExecutor;
        private final Callback mResponseCallback;

        HttpCallImpl(Call<T> call, Executor callbackExecutor, Callback responseCallback) {
            mCall = call;
            mCallbackExecutor = callbackExecutor;
            mResponseCallback = responseCallback;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = mCall.execute();
            // execute shows the response to the observer on the calling thread but does not sort
            // it by status; the caller reads the code.
            if (mResponseCallback != null) {
                mResponseCallback.onResponse(response);
            }
            return response;
        }

        @Override
        public void enqueue(final HttpCallback<T> callback) {
            mCall.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    // The observer runs before delivery, on the thread Retrofit calls back on, not
                    // through the executor.
                    if (mResponseCallback != null) {
                        mResponseCallback.onResponse(response);
                    }
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            int code = response.code();
                            // For example, 200 with a body gives success, 204 gives noContent, 401
                            // gives unauthenticated, 404 gives clientError and 503 gives
                            // serverError. Anything else, such as a 3xx that was not followed,
                            // goes to unexpectedError.
                            if (code >= 200 && code < 300) {
                                // A null body also covers a converter that returned null for an
                                // empty 200.
                                if (response.body() == null || code == 204 || code == 205) {
                                    callback.noContent(response, HttpCallImpl.this);
                                } else {
                                    callback.success(response, HttpCallImpl.this);
                                }
                            } else if (code == 401) {
                                callback.unauthenticated(response, HttpCallImpl.this);
                            } else if (code >= 400 && code < 500) {
                                callback.clientError(response, HttpCallImpl.this);
                            } else if (code >= 500 && code < 600) {
                                callback.serverError(response, HttpCallImpl.this);
                            } else {
                                callback.unexpectedError(new RuntimeException("Unexpected response " + response), HttpCallImpl.this);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            // Lost connections, timeouts and cancel arrive as IOException; any
                            // other throwable, such as a runtime exception from a converter, goes
                            // to unexpectedError.
                            if (t instanceof IOException) {
                                callback.networkError((IOException) t, HttpCallImpl.this);
                            } else {
                                callback.unexpectedError(t, HttpCallImpl.this);
                            }
                        }
                    });
                }
            });
        }

        private void deliver(Runnable runnable) {
            // Without an executor, the HttpCallback runs directly on the thread that delivered the
            // result.
            if (mCallbackExecutor != null) {
                mCallbackExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void cancel() {
            mCall.cancel();
        }

        @Override
        public boolean isCanceled() {
            return mCall.isCanceled();
        }

        @Override
        public HttpCall<T> clone() {
            // The inner call is cloned so the copy can run again with the same executor and
            // observer.
            return new HttpCallImpl<>(mCall.clone(), mCallbackExecutor, mResponseCallback);
        }

        @Override
        public Request request() {
            return mCall.request();
        }
    }
}
