/*
 * A source of T values that a Subscriber of T or of any supertype can register with.
 */
package app.reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
