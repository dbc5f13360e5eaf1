/*
 * Supplies lifecycle events as a stream, the current event, and an event-to-event mapping
 * function.
 */
package app.lifecycle;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public interface LifecycleProvider<E> {

    Observable<E> lifecycle();

    E getLifecycleEvent();

    Function<E, E> getCorrespondingEvents();
}
