/*
 * Holds the column projections of the report tables. Every table but common_data starts with the
 * same seven columns; netstats adds sid, and netstats detail adds sid then s3filepath, so shared
 * columns sit at the same index in each.
 */
package com.ke.httpserver.database.table;

/**
 * The columns of the report tables (see SdkDbHelper, NetstatsDbHelper, CustomDataDbHelper).
 */
public final class LJQTableColumns {
    /** ljq, system_log_data, custom_reporter_data, custom_event_data. */
    public static final String[] COLUMNS = {"_id", "list", "timestamp", "type", "url", "is_upload", "record_tag"};
    /** netstats_data. */
    public static final String[] NETSTATS_COLUMNS = {"_id", "list", "timestamp", "type", "url", "is_upload", "record_tag", "sid"};
    /** netstats_detail_data. */
    public static final String[] NETSTATS_DETAIL_COLUMNS = {"_id", "list", "timestamp", "type", "url", "is_upload", "record_tag", "sid", "s3filepath"};
    /** common_data. */
    public static final String[] COMMON_COLUMNS = {"_id", "idfi", "idfp", "sid", "udid", "channel"};

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private LJQTableColumns() {
    }
}
