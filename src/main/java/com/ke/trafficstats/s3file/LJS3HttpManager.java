/*
 * A single shared instance turns text into an upload through LJQS3HttpManager. The traffic
 * statistics' stored app context and the fixed "netstats" name are supplied on every call.
 */
package com.ke.trafficstats.s3file;

import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.trafficstats.LJTrafficStats;

import okhttp3.MediaType;

/**
 * Uploads traffic statistics files to the report SDK's file storage (LJQS3HttpManager).
 */
public final class LJS3HttpManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final LJS3HttpManager sInstance = new LJS3HttpManager();

    private LJS3HttpManager() {
    }

    public static LJS3HttpManager getInstance() {
        return sInstance;
    }

    /** Uploads the text as a file and gives its URL (null on failure). */
    public String syncUploadFile(MediaType mediaType, String fileName, String content) {
        // The context is read from LJTrafficStats at call time, and the uploader's answer is
        // returned as it is, so the caller waits until that call finishes.
        return LJQS3HttpManager.getInstance(LJTrafficStats.getAppContext())
                .syncUploadContent("netstats", mediaType, fileName, content);
    }
}
