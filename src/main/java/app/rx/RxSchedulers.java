/*
 * Composes one shared SchedulerTransformer onto a source Observable and subscribes the
 * HttpCallback2 to the result. It returns the Subscription so the caller can unsubscribe.
 */
package app.rx;

import com.cydetec.zhidao.net.HttpCallback2;

import rx.Observable;
import rx.Subscription;

public class RxSchedulers {
    private static final Observable.Transformer transformer = new SchedulerTransformer();

    private static <T> Observable<T> applyTransformer(Observable<T> source) {
        return source.compose(transformer);
    }

    public static <T> Subscription subscribeWithSchedulers(Observable<T> source, HttpCallback2<T> callback) {
        return applyTransformer(source).subscribe(callback);
    }
}
