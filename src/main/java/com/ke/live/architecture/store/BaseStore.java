/*
 * Keeps two process-wide registries behind the BaseStore class lock: one live store per class and,
 * per action type, the reducers subscribed to it. obtain builds a store through its no-arg
 * constructor, registers it and runs onCreate, where subscribeAction adds reducers and records
 * each pair on the store. dispatch hands an action to the reducers of its type. onRelease removes
 * exactly the pairs that store recorded and unregisters it.
 */
package com.ke.live.architecture.store;

import com.ke.live.architecture.action.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * A store of the live screens: created once per class (obtain), it subscribes reducers to action
 * types in onCreate, and the actions dispatched of those types reach them until onRelease.
 */
public class BaseStore {

    private static final Map<Integer, List<ObservableReducer<?, ?>>> REDUCERS = new HashMap<>();
    private static final Map<Class<?>, BaseStore> STORES = new HashMap<>();

    private final List<Pair<Integer, ? extends ObservableReducer<?, ?>>> subscriptions = new ArrayList<>();

    /** The one store of this class, created (and onCreate called) on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends BaseStore> T obtain(Class<T> clazz) {
        BaseStore store = STORES.get(clazz);
        if (store == null) {
            try {
                // Needs a no-argument constructor that reflection can call; any failure is
                // rethrown as IllegalStateException and nothing is registered.
                store = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create store " + clazz.getName(), e);
            }
            // Registered before onCreate, so an obtain of the same class made from onCreate
            // returns this store instead of building another; subscribeAction from onCreate
            // re-enters the lock this thread already holds.
            STORES.put(clazz, store);
            store.onCreate();
        }
        return (T) store;
    }

    /** The stores that stand now, by class (a copy). */
    public static synchronized Map<Class<?>, BaseStore> getStores() {
        return new HashMap<>(STORES);
    }

    /** Hands the action to every reducer subscribed to its type. */
    public static void dispatch(Action<?, ?> action) {
        List<ObservableReducer<?, ?>> reducers;
        synchronized (BaseStore.class) {
            List<ObservableReducer<?, ?>> list = REDUCERS.get(action.getType());
            // The list is copied under the lock and the reducers are called outside it, so a
            // reducer may subscribe or release during dispatch; such changes apply from the next
            // action.
            reducers = list == null ? null : new ArrayList<>(list);
        }
        if (reducers != null) {
            for (ObservableReducer<?, ?> reducer : reducers) {
                reducer.reduce(action);
            }
        }
    }

    public void onCreate() {
    }

    /** Unsubscribes this store's reducers and forgets the store (the next obtain makes a new one). */
    public void onRelease() {
        synchronized (BaseStore.class) {
            for (Pair<Integer, ? extends ObservableReducer<?, ?>> pair : subscriptions) {
                List<ObservableReducer<?, ?>> list = REDUCERS.get(pair.getFirst());
                if (list != null) {
                    list.remove(pair.getSecond());
                }
            }
            subscriptions.clear();
            // Removes the entry only if it still maps to this store, so releasing an old store
            // leaves a newer one of its class registered.
            if (STORES.get(getClass()) == this) {
                STORES.remove(getClass());
            }
        }
    }

    /** The reducer receives the actions of the type (first). */
    public void subscribeAction(Pair<Integer, ? extends ObservableReducer<?, ?>> pair) {
        synchronized (BaseStore.class) {
            List<ObservableReducer<?, ?>> list = REDUCERS.get(pair.getFirst());
            if (list == null) {
                list = new ArrayList<>();
                REDUCERS.put(pair.getFirst(), list);
            }
            list.add(pair.getSecond());
            subscriptions.add(pair);
        }
    }
}
