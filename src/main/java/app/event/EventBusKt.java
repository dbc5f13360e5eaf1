package app.event;

import com.cydetec.zhidao.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

// Static helpers over the default EventBus
public final class EventBusKt {
    /**
     * Posts to subscribers of the default bus at once; the event is not kept for later
     * subscribers.
     */
    public static void postEvent(BaseEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registers the subscriber on the default bus (every caller hands in itself, a screen with @Subscribe
     * methods, when it is created, and takes itself off in removeStickyEvent when it is destroyed).
     */
    public static void postSticky(Object obj) {
        register(obj);
    }

    /**
     * Registers the subscriber only when the default bus does not hold it yet.
     */
    public static void postStickyIfUnsubscribed(Object obj) {
        if (!EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().register(obj);
        }
    }

    /** Takes the subscriber off the default bus (the pair of postSticky). */
    public static void removeStickyEvent(Object obj) {
        unregister(obj);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
