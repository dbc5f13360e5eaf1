/*
 * Wraps both scheduler choices for a request observable in one call; the returned Subscription is
 * the caller's only way to stop delivery, for example when its screen closes.
 */
package com.cydetec.zhidao.net.rx;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request observable on the io scheduler and hands its items to the subscriber on the main
 * thread.
 */
public class RxUtils {

    public static <T> Subscription getData(Observable<T> observable, Subscriber<T> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
