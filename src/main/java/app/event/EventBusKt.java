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

    public static void postSticky(Object obj) {
        EventBus.getDefault().postSticky(obj);
    }

    /**
     * Posts as sticky only when the check on the default bus returns false for this object.
     */
    public static void postStickyIfUnsubscribed(Object obj) {
        if (!EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().postSticky(obj);
        }
    }

    public static void removeStickyEvent(Object obj) {
        EventBus.getDefault().removeStickyEvent(obj);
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
