/*
 * Holds one action's outcome in final fields. The three checks compare the stored async state, so
 * at most one of them is true, and a null state makes all three false.
 */
package com.ke.live.presenter.action.data;

import com.ke.live.architecture.action.Action;

/**
 * What a store's reducer makes of an action: the action's token and metadata (M), its result (D)
 * and how far it has got.
 */
public class StateData<M, D> {
    private final String token;
    private final M metadata;
    private final D data;
    private final Action.Async actionAsync;

    /**
     * Stores each value as given, with no null check and no copy.
     */
    public StateData(String token, M metadata, D data, Action.Async actionAsync) {
        this.token = token;
        this.metadata = metadata;
        this.data = data;
        this.actionAsync = actionAsync;
    }

    public String getToken() {
        return token;
    }

    public M getMetadata() {
        return metadata;
    }

    public D getData() {
        return data;
    }

    public Action.Async getActionAsync() {
        return actionAsync;
    }

    public boolean isSuccess() {
        return actionAsync == Action.Async.SUCCESS;
    }

    public boolean isFail() {
        return actionAsync == Action.Async.FAIL;
    }

    public boolean isLoading() {
        return actionAsync == Action.Async.LOADING;
    }
}
