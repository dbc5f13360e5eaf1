/*
 * Builds every adapter with retrofit's own RxJava factory and, when an observer was given, passes
 * that adapter an ObservedCall instead of Retrofit's call. The wrapper forwards each Call method
 * to the inner call. It shows every response, from execute or from enqueue, to the observer before
 * the Rx adapter receives it. Without an observer the plain adapters are returned and nothing is
 * wrapped.
 */
package com.cydetec.httpservice.adapter.rxadapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a Retrofit interface return RxJava 1 types (as retrofit's adapter-rxjava does). A
 * {@link Callback} given to create() sees every response first.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    /** Sees every response of the calls that the factory made. */
    public interface Callback {
        void onResponse(Response response);
    }

    /**
     * The delegate decides which return types are Rx types and how they run the call.
     */
    private final retrofit2.adapter.rxjava.RxJavaCallAdapterFactory mDelegate =
            retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create();
    private final Callback mCallback;

    private RxJavaCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory create(Callback callback) {
        return new RxJavaCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate = (CallAdapter<Object, Object>) mDelegate.get(returnType, annotations, retrofit);
        // A null delegate means the return type is not an Rx type, so Retrofit tries the next
        // factory; a null observer leaves nothing to add.
        if (delegate == null || mCallback == null) {
            return delegate;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // Each adapted call is wrapped, so the Rx types run the wrapper instead of the
                // call itself.
                return delegate.adapt(new ObservedCall(call));
            }
        };
    }

    /** A call that shows each response to the factory's callback before handing it on. */
    private final class ObservedCall implements Call<Object> {
        private final Call<Object> mCall;

        ObservedCall(Call<Object> call) {
            mCall = call;
        }

        @Override
        public Response<Object> execute() throws IOException {
            Response<Object> response = mCall.execute();
            // The observer sees the response on the thread that ran execute, before the stream
            // emits it; an exception from the observer propagates out of execute.
            mCallback.onResponse(response);
            return response;
        }

        @Override
        public void enqueue(final retrofit2.Callback<Object> callback) {
            mCall.enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    mCallback.onResponse(response);
                    // ObservedCall.this is passed on, so the callback sees the wrapper rather than
                    // the inner call.
                    callback.onResponse(ObservedCall.this, response);
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Failures are not shown to the observer; they are only passed on.
                    callback.onFailure(ObservedCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return mCall.isExecuted();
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
        public Call<Object> clone() {
            // A clone is wrapped again, so any copy that gets run still reaches the observer.
            return new ObservedCall(mCall.clone());
        }

        @Override
        public okhttp3.Request request() {
            return mCall.request();
        }

        @Override
        public okio.Timeout timeout() {
            return mCall.timeout();
        }
    }
}
