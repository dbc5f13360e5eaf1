package app.queue;

import io.reactivex.Observable;

/**
 * Factory interface: createSource returns an Observable of T.
 */
public interface Source<T> {

    public abstract Observable<T> createSource();
}
