/*
 * Holds RxJava subscriptions under one lock: every method except isUnsubscribed is synchronized,
 * and the volatile flag lets isUnsubscribed be read without taking the lock.
 */
package com.cydetec.common.vr.rtc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * A set of subscriptions that drops the finished ones each time one is added, so a long room
 * session does not keep every request it made; unsubscribe() ends those still running and any
 * added afterwards.
 */
public class TrimOnAddCompositeSubscription implements Subscription {
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private volatile boolean mUnsubscribed;

    public synchronized void add(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        // Once the holder is unsubscribed, a late addition is ended at once instead of being
        // stored, so nothing outlives the holder.
        if (mUnsubscribed) {
            subscription.unsubscribe();
            return;
        }
        // Pruning on every add keeps the list close to the live subscriptions: with three held and
        // two of them finished, adding one leaves two.
        Iterator<Subscription> it = mSubscriptions.iterator();
        while (it.hasNext()) {
            if (it.next().isUnsubscribed()) {
                it.remove();
            }
        }
        mSubscriptions.add(subscription);
    }

    public synchronized void remove(Subscription subscription) {
        // Only a subscription that was actually held gets unsubscribed; an unknown one is left
        // running.
        if (mSubscriptions.remove(subscription)) {
            subscription.unsubscribe();
        }
    }

    /**
     * Unlike unsubscribe(), clear() leaves the holder usable, so subscriptions added afterwards
     * are kept.
     */
    public synchronized void clear() {
        for (Subscription s : mSubscriptions) {
            s.unsubscribe();
        }
        mSubscriptions.clear();
    }

    public synchronized int size() {
        return mSubscriptions.size();
    }

    @Override
    public synchronized void unsubscribe() {
        if (mUnsubscribed) {
            return;
        }
        mUnsubscribed = true;
        clear();
    }

    @Override
    public boolean isUnsubscribed() {
        return mUnsubscribed;
    }
}
