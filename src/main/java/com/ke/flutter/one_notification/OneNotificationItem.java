/*
 * A plain holder. object is passed along as given and may be null, so each receiver checks its
 * type.
 */
package com.ke.flutter.one_notification;

/**
 * One notification: its name and what was posted with it (a JSON string from the native side, a
 * map from the Flutter side).
 */
public class OneNotificationItem {
    public final String name;
    public final Object object;

    public OneNotificationItem(String name, Object object) {
        this.name = name;
        this.object = object;
    }
}
