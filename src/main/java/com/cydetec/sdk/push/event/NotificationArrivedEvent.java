/*
 * An immutable event. Each constructor sets exactly one of the two beans and leaves the other
 * null, so a consumer checks which one is non-null to learn the push's form. channel names the
 * channel that delivered the push.
 */
package com.cydetec.sdk.push.event;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;

/**
 * A push arrived through a push channel (getui, mipush, ...): one of the two beans is set.
 */
public class NotificationArrivedEvent {
    public final PushBean pushBean;
    public final NewPushBean newPushBean;
    public final String channel;

    public NotificationArrivedEvent(PushBean pushBean, String channel) {
        this.pushBean = pushBean;
        this.newPushBean = null;
        this.channel = channel;
    }

    public NotificationArrivedEvent(NewPushBean newPushBean, String channel) {
        this.pushBean = null;
        this.newPushBean = newPushBean;
        this.channel = channel;
    }
}
