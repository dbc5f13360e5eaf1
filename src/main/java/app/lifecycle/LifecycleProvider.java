package app.lifecycle;

import io.reactivex.k_2;

import functions.LifecycleMapper;

public interface LifecycleProvider<E> {

    k_2<E> lifecycle();

    E getLifecycleEvent();

    /**
     * Input and output share the same event type E.
     */
    LifecycleMapper<E, E> getCorrespondingEvents();
}
