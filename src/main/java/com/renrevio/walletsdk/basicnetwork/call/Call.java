/*
 * execute returns the Response or throws, while enqueue reports through a callback. clone gives
 * another call, and request() returns the BasicRequest that the call runs.
 */
package com.renrevio.walletsdk.basicnetwork.call;

import com.renrevio.walletsdk.basicnetwork.request.BasicRequest;
import com.renrevio.walletsdk.basicnetwork.response.BKJFBasicNetWorkCallback;
import com.renrevio.walletsdk.basicnetwork.response.Response;

/**
 * One run of a request, at once (execute) or in the background (enqueue).
 */
public interface Call<T> {
    BasicRequest request();

    void cancel();

    boolean isExecuted();

    void enqueue(BKJFBasicNetWorkCallback callback);

    Response execute() throws Exception;

    boolean isCanceled();

    Call clone();
}
