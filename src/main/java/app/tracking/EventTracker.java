/*
 * Event reporting entry point whose reporting methods do nothing: the single instance comes from
 * getInstance, and track forwards to trackWithParams, whose body is empty.
 */
package app.tracking;

import java.util.Map;

/**事件上报（空实现）*/
public final class EventTracker {

    /**
     * The nested holder class is initialized on the first getInstance call, so the instance is
     * created lazily at that point.
     */
    private static class InstanceHolder {
        private static EventTracker instance = new EventTracker();
    }

    public static EventTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**上报事件*/
    public void track(String eventKey, String className, String name) {
        // Passes null params, so both entry points end in the same empty method.
        trackWithParams(eventKey, className, name, null);
    }

    /**上报带参数的事件*/
    public void trackWithParams(String eventKey, String className, String name, Map<String,String> params) {
        //空实现
    }
}
