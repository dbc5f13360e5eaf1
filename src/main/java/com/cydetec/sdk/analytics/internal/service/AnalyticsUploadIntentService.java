/*
 * Runs an analytics upload on the IntentService worker thread when the service is started with the
 * upload action. startActionUploadAnalyticsData builds the explicit intent and starts the service,
 * and reports a start failure as a non-fatal error instead of throwing. onHandleIntent creates a
 * fresh AnalyticsUploader for each accepted intent and runs it, skipping the work while the
 * previously created uploader still reports that it is uploading.
 */
package com.cydetec.sdk.analytics.internal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ke.non_fatal_error.NonFatalErrorClient;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.upload.AnalyticsUploader;

public class AnalyticsUploadIntentService extends IntentService {
    private static final String TAG = "AnalyticsUploadIntentService";

    private static final String SERVICE_NAME = "AnalyticsUploadIntentService";
    private static final String ACTION_UPLOAD_ANALYTICS_DATA = "com.cydetec.sdk.analytics.internal.service.action.upload_analytics_data";

    private AnalyticsUploader analyticsUploader;

    public AnalyticsUploadIntentService() {
        super(SERVICE_NAME);
    }

    /**
     * False when no uploader has been created yet, so the first upload intent always proceeds.
     */
    private boolean isUploading() {
        return analyticsUploader != null && analyticsUploader.isUploading();
    }

    /**
     * 启动 IntentService，供外部调用。
     */
    public static void startActionUploadAnalyticsData(Context context) {
        Intent intent = new Intent(context, AnalyticsUploadIntentService.class);
        intent.setAction(ACTION_UPLOAD_ANALYTICS_DATA);
        // startService can throw, for example when the platform refuses a start from the
        // background; the exception is swallowed so callers never see it.
        try {
            context.startService(intent);
        } catch (Exception e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "start AnalyticsUploadIntentService failed", e);
            }
            // The failure is reported whether or not logging is on; only the log line depends on
            // LJAnalyticsLog.LOG.
            new NonFatalErrorClient.ErrorBuilder(1,
                    "AnalyticSDK/AnalyticsUploadIntentService",
                    "StartAnalyticsUploadIntentServiceFailed")
                    .errorDescription("无埋点IntentService启动失败")
                    .withCustomStackTrace(e)
                    .build().upload();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null) {
            final String action = intent.getAction();

            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "handle intent: action=" + action);
            }

            // IntentService hands intents to one worker thread one at a time, so the previous
            // handleActionUploadAnalyticsData call has already returned here; the field is
            // replaced on each accepted intent.
            if (ACTION_UPLOAD_ANALYTICS_DATA.equals(action) && !isUploading()) {
                analyticsUploader = new AnalyticsUploader();
                analyticsUploader.handleActionUploadAnalyticsData();
            }
        }
    }
}
