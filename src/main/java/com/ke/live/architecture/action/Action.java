/*
 * Carries one action's data and its progress. Setters fill type, token, metadata, payload and
 * dispatcher, while async, result and error change only through dispatch. Each dispatch overwrites
 * all three and sends the same object again, so a receiver that kept an earlier reference sees the
 * later state. Without a dispatcher the action goes to BaseStore.dispatch.
 */
package com.ke.live.architecture.action;

import com.ke.live.architecture.store.BaseStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An action of the live stores: its type (the stores' reducers that subscribed to it receive it),
 * the caller's token and metadata, and how far it has got (loading, success, fail) with its result
 * or error. An action with a dispatcher of its own goes there instead of to the stores.
 */
public class Action<P, R> {

    /** How far an action has got. */
    public enum Async {
        LOADING, SUCCESS, FAIL
    }

    private int type;
    private String token;
    private Object metadata;
    private P payload;
    private R result;
    private Throwable error;
    /**
     * Starts as LOADING, so an action read before any dispatch reports loading.
     */
    private Async async = Async.LOADING;
    /**
     * A Kotlin function type as seen from Java; when set, it receives the action in place of
     * BaseStore.
     */
    private Function1<? super Action<?, ?>, Unit> dispatcher;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Object getMetadata() {
        return metadata;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public P getPayload() {
        return payload;
    }

    public void setPayload(P payload) {
        this.payload = payload;
    }

    public R getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public Async getAsync() {
        return async;
    }

    public Function1<? super Action<?, ?>, Unit> getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(Function1<? super Action<?, ?>, Unit> dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Hands this action, as it stands now, to its dispatcher or to the stores. */
    protected void dispatch(Async async, R result, Throwable error) {
        // The state is written before the hand-off so the receiver reads the new values; a SUCCESS
        // dispatch clears an earlier error, and a FAIL clears an earlier result.
        this.async = async;
        this.result = result;
        this.error = error;
        if (dispatcher != null) {
            dispatcher.invoke(this);
        } else {
            BaseStore.dispatch(this);
        }
    }
}
