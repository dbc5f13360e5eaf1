/*
 * Turns the seven outcome callbacks of HttpCall into one path: each calls handle, which drops
 * cancelled calls and calls whose owner has been collected, then calls onSuccess or onError and
 * onResponse. Subclasses override these three hooks instead of the raw outcomes.
 */
package com.cydetec.zhidao.live.utils.network.callback;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;

import com.ke.live.controller.network.Result;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Response;

/**
 * A live API callback that holds its owner (a presenter, a dialog) weakly: when the owner is gone
 * the answer is dropped; otherwise onSuccess (a body) or onError (none), then onResponse, each with
 * the owner. A cancelled call reaches none of them. The base onResponse sets dataCorrect for a
 * Result with errno 0; subclasses call it first.
 */
public class LiveCallbackAdapter<T, O> implements HttpCallback<T> {
    /**
     * Weak, so a pending request does not keep a closed screen in memory; the owner is fetched
     * once per answer and passed to every hook.
     */
    private final WeakReference<O> mOwner;
    /** Set once an answer arrives that is a Result with errno 0; never reset. */
    protected boolean dataCorrect = false;

    public LiveCallbackAdapter(O owner) {
        mOwner = new WeakReference<>(owner);
    }

    public void onSuccess(T body, O owner, HttpCall<?> call) {
    }

    public void onError(O owner, Throwable t, HttpCall<?> call) {
    }

    public void onResponse(T body, O owner, Response<?> response, Throwable t) {
        // Only the success path passes both t and response as null, so an error answer never sets
        // the flag. Example: a body that is a Result with errno 0 sets it; errno 1 leaves it as it
        // was.
        if (t == null && response == null && body instanceof Result && ((Result<?>) body).errno == 0) {
            dataCorrect = true;
        }
    }

    private void handle(T body, Response<?> errorResponse, Throwable t, HttpCall<T> call) {
        // Checked before the owner, so a cancelled call runs nothing even while the owner is
        // alive.
        if (call != null && call.isCanceled()) {
            return;
        }
        O owner = mOwner.get();
        if (owner == null) {
            return;
        }
        // A success with a null body goes to onError with a null throwable.
        if (body != null) {
            onSuccess(body, owner, call);
        } else {
            onError(owner, t, call);
        }
        onResponse(body, owner, errorResponse, t);
    }

    @Override
    public void success(Response<T> response, HttpCall<T> call) {
        handle(response.body(), null, null, call);
    }

    @Override
    public void noContent(Response<T> response, HttpCall<T> call) {
        // HTTP answers without a usable body hand the raw Response to onResponse as its second
        // argument.
        handle(null, response, null, call);
    }

    @Override
    public void unauthenticated(Response<T> response, HttpCall<T> call) {
        handle(null, response, null, call);
    }

    @Override
    public void clientError(Response<T> response, HttpCall<T> call) {
        handle(null, response, null, call);
    }

    @Override
    public void serverError(Response<T> response, HttpCall<T> call) {
        handle(null, response, null, call);
    }

    @Override
    public void networkError(IOException e, HttpCall<T> call) {
        handle(null, null, e, call);
    }

    @Override
    public void unexpectedError(Throwable t, HttpCall<T> call) {
        handle(null, null, t, call);
    }
}
