/*
 * Asks the SDK's upload service to start its upload action right away, passing the context from
 * AppGlobals so that callers need no context of their own.
 */
package analytics;

import com.cydetec.sdk.analytics.internal.service.AnalyticsUploadIntentService;

import app.base2.AppGlobals;

/**
 * The app's side of the analytics SDK.
 */
public class AnalyticsHelper {

    /**
     * Sends the events collected so far now, rather than at the SDK's next upload.
     */
    public static void flush() {
        AnalyticsUploadIntentService.startActionUploadAnalyticsData(AppGlobals.getContext());
    }
}
