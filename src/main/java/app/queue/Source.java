package app.queue;

import io.reactivex.k_2;

/**
 * Factory interface: createSource returns a k_2 parameterized by T.
 */
public interface Source<T> {

    public abstract k_2<T> createSource();
}
