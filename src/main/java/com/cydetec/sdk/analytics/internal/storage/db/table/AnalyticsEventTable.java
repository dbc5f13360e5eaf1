/*
 * Holds only the column-name array for the events table; the private constructor keeps the class
 * from being instantiated.
 */
package com.cydetec.sdk.analytics.internal.storage.db.table;

/**
 * The columns of the table "events" (see AnalyticsEventDbHelper), in the order they are read.
 */
public final class AnalyticsEventTable {
    /**
     * The names mirror the bean's fields, for example ts for mTimestamp, evt for mEventId and
     * evt_data for mEventData; mEventName has no column of its own.
     */
    public static final String[] COLUMNS = {
            "_id", "ucid", "pid", "ssid", "version", "sdk_ver", "cid", "net", "wifi", "page_title",
            "is_first_day", "is_first_time", "resume_from_background", "event_duration", "distinct_id",
            "net_provider", "ts", "longitude", "latitude", "ui_code", "class_name", "referer",
            "referer_class_name", "evt", "evt_data"
    };

    private AnalyticsEventTable() {
    }
}
