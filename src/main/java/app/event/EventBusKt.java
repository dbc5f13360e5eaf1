package app.event;

import app.event.EventBus;

// Static helpers over the default EventBus
public final class EventBusKt {
    /**
     * Posts to subscribers of the default bus at once; the event is not kept for later
     * subscribers.
     */
    public static void postEvent(BaseEvent event) {
        EventBus.getDefault().m(event);
    }

    public static void postSticky(Object obj) {
        EventBus.getDefault().q(obj);
    }

    /**
     * Posts as sticky only when the check on the default bus returns false for this object.
     */
    public static void postStickyIfUnsubscribed(Object obj) {
        if (!EventBus.getDefault().k(obj)) {
            EventBus.getDefault().q(obj);
        }
    }

    public static void removeStickyEvent(Object obj) {
        EventBus.getDefault().s(obj);
    }
}
