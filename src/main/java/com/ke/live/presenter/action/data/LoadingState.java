/*
 * Turns an action's async state and data into one of four screen states through fromAsync, or
 * holds a state built directly. The state and extra are fixed at construction; error is set only
 * by the three-argument constructor, so fromAsync never carries one.
 */
package com.ke.live.presenter.action.data;

import com.ke.live.architecture.action.Action;

import java.util.Collection;
import java.util.Map;

/**
 * The loading state that a screen shows for a store's request: 1 loading, 2 content, 3 error,
 * 4 empty (as LiveContentView maps them to its net-state view); extra is the caller's tag.
 */
public class LoadingState {
    public static final int LOADING = 1;
    public static final int CONTENT = 2;
    public static final int ERROR = 3;
    public static final int EMPTY = 4;

    private final int state;
    private final Object extra;
    /** What went wrong, for an error state that knows it. */
    private Throwable error;

    public LoadingState(int state, Object extra) {
        this.state = state;
        this.extra = extra;
    }

    public LoadingState(int state, Object extra, Throwable error) {
        this(state, extra);
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    public int getState() {
        return state;
    }

    public Object getExtra() {
        return extra;
    }

    public static LoadingState fromAsync(Action.Async async, Object data) {
        return fromAsync(async, data, null);
    }

    public static LoadingState fromAsync(Action.Async async, Object data, Object extra) {
        if (async == Action.Async.LOADING) {
            return new LoadingState(LOADING, extra);
        }
        if (async == Action.Async.FAIL) {
            return new LoadingState(ERROR, extra);
        }
        // Any state other than LOADING or FAIL is judged by its data: null, an empty collection or
        // an empty map gives EMPTY (4), so a SUCCESS with an empty list yields 4, while a
        // non-empty list, or any other object, yields CONTENT (2).
        boolean empty = data == null
                || (data instanceof Collection && ((Collection<?>) data).isEmpty())
                || (data instanceof Map && ((Map<?, ?>) data).isEmpty());
        return new LoadingState(empty ? EMPTY : CONTENT, extra);
    }
}
