/*
 * Wraps a function from action to state and pushes each result into a PublishSubject that
 * getObservable exposes, so only observers subscribed at that moment see a state.
 */
package com.ke.live.architecture.store;

import com.ke.live.architecture.action.Action;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Turns the actions that a store subscribed to into states (S) and emits them on its observable.
 * T is the type of the actions' token.
 */
public class ObservableReducer<T, S> {

    private final PublishSubject<S> subject = PublishSubject.create();
    private final Function<Action<?, ?>, S> reducer;

    public ObservableReducer(Function<Action<?, ?>, S> reducer) {
        this.reducer = reducer;
    }

    public Observable<S> getObservable() {
        return subject;
    }

    /** The same as reduce: hands one action to this reducer alone (a dispatcher of its own). */
    public void invoke(Action<?, ?> action) {
        reduce(action);
    }

    public void reduce(Action<?, ?> action) {
        try {
            // Runs on the caller's thread; an exception from the function is wrapped in
            // IllegalStateException and nothing is emitted.
            subject.onNext(reducer.apply(action));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
