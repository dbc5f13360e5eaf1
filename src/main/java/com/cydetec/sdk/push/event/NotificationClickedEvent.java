/*
 * An immutable event. Each constructor fills one bean and sets the other to null, so the non-null
 * one tells the push's form, and channel tells where the clicked notification came from.
 */
package com.cydetec.sdk.push.event;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;

/**
 * The notification of a push was clicked: one of the two beans is set.
 */
public class NotificationClickedEvent {
    public final PushBean pushBean;
    public final NewPushBean newPushBean;
    public final String channel;

    public NotificationClickedEvent(PushBean pushBean, String channel) {
        this.pushBean = pushBean;
        this.newPushBean = null;
        this.channel = channel;
    }

    public NotificationClickedEvent(NewPushBean newPushBean, String channel) {
        this.pushBean = null;
        this.newPushBean = newPushBean;
        this.channel = channel;
    }
}
