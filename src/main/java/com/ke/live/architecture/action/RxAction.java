/*
 * Extends Action with the request as a Single and the Disposable of its running subscription.
 * execute keeps that Disposable so cancel can dispose it.
 */
package com.ke.live.architecture.action;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * An action whose result comes from a request (single): execute() dispatches it as loading, runs
 * the request off the main thread and dispatches it again on the main thread with the result
 * (success) or the error (fail).
 */
public class RxAction<P, R> extends Action<P, R> {

    private Single<R> single;
    private Disposable disposable;

    public Single<R> getSingle() {
        return single;
    }

    public void setSingle(Single<R> single) {
        this.single = single;
    }

    public RxAction<P, R> execute() {
        // Loading is dispatched on the caller's thread, before the request starts.
        dispatch(Async.LOADING, null, null);
        if (single == null) {
            // Without a Single the action fails at once, right after the loading dispatch.
            dispatch(Async.FAIL, null, new IllegalStateException("no request"));
            return this;
        }
        // subscribeOn(io) runs the request on a background thread, and observeOn(mainThread)
        // brings both outcomes back to the main thread.
        disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> dispatch(Async.SUCCESS, r, null), e -> dispatch(Async.FAIL, null, e));
        return this;
    }

    /** Drops the request; nothing more is dispatched. */
    public void cancel() {
        if (disposable != null) {
            // After dispose neither callback runs; the loading dispatch already sent stays as it
            // was.
            disposable.dispose();
        }
    }
}
