/*
 * subscribe stores an owner, a name and a callback in a copy-on-write list and removes the entry
 * when the owner reaches ON_DESTROY; unsubscribe removes entries earlier. post wraps the name and
 * object in one OneNotificationItem that every matching subscriber receives. It delivers at once
 * when called on the main thread and queues the delivery there when called from another thread.
 * Names must match exactly, and each subscribe call adds its own entry.
 */
package com.ke.flutter.one_notification;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named notifications between the native pages and the Flutter pages: post hands an item to every
 * subscriber of its name on the main thread; a subscription ends when its owner is destroyed.
 */
public final class OneNotification {

    public interface Callback {
        void onNotification(OneNotificationItem item);
    }

    private static final class Subscription {
        final LifecycleOwner owner;
        final String name;
        final Callback callback;

        Subscription(LifecycleOwner owner, String name, Callback callback) {
            this.owner = owner;
            this.name = name;
            this.callback = callback;
        }
    }

    /**
     * Copy-on-write, so post iterates over a snapshot. Callbacks may subscribe or unsubscribe
     * during delivery, and a subscription removed mid-round still receives that round's item.
     */
    private static final List<Subscription> SUBSCRIPTIONS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OneNotification() {
    }

    public static void subscribe(final LifecycleOwner owner, String name, Callback callback) {
        // A null argument, or an owner that is already destroyed, registers nothing, since its
        // ON_DESTROY would never come.
        if (owner == null || name == null || callback == null
                || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        final Subscription subscription = new Subscription(owner, name, callback);
        // There is no duplicate check: subscribing the same callback twice delivers each item
        // twice.
        SUBSCRIPTIONS.add(subscription);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removes only this entry, and does nothing if unsubscribe already removed it.
                    // The observer then detaches itself.
                    SUBSCRIPTIONS.remove(subscription);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * Owners are compared by identity, and a null name removes every subscription of that owner.
     * The lifecycle observers stay attached until ON_DESTROY.
     */
    public static void unsubscribe(LifecycleOwner owner, String name) {
        List<Subscription> removed = new ArrayList<>();
        for (Subscription subscription : SUBSCRIPTIONS) {
            if (subscription.owner == owner && (name == null || name.equals(subscription.name))) {
                removed.add(subscription);
            }
        }
        SUBSCRIPTIONS.removeAll(removed);
    }

    public static void post(final String name, final Object object) {
        if (name == null) {
            return;
        }
        // All receivers of this post share one item object.
        final OneNotificationItem item = new OneNotificationItem(name, object);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Subscription subscription : SUBSCRIPTIONS) {
                    if (name.equals(subscription.name)) {
                        subscription.callback.onNotification(item);
                    }
                }
            }
        };
        // On the main thread the callbacks run before post returns. From another thread they run
        // later, so a subscriber added in the meantime also receives the item.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            MAIN.post(deliver);
        }
    }
}
