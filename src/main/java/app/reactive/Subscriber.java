/*
 * Callbacks for a Publisher: a Subscription handle, each item, an error, or completion.
 */
package app.reactive;

import org.reactivestreams.Subscription;

public interface Subscriber<T> {

    public void onSubscribe(Subscription subscription);

    public void onNext(T safeInteger);

    public void onError(Throwable e);

    public void onComplete();
}
