/*
 * Keeps one process-wide instance that owns a background HandlerThread and an AnalyticsUploader.
 * startUploadAnalyticsData posts an upload job onto that thread's queue, so uploads run one after
 * another off the caller's thread. The instance is created on the first getInstance call, and its
 * thread is started in the constructor.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.os.Handler;
import android.os.HandlerThread;

import com.cydetec.sdk.analytics.internal.upload.AnalyticsUploader;

/**
 * 该类主要用于管理AnalyticsUploader并启动线程依次执行上传操作
 */
public class AnalyticsUploadManager {
    private static final String TAG = "AnalyticsUploadManager";

    private static final String HANDLER_THREAD_NAME = "analytics_upload_events_queue";

    private final HandlerThread mHandlerThread;

    private final Handler mHandler;

    private AnalyticsUploader mAnalyticsUploader;

    private static volatile AnalyticsUploadManager sInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two racing callers from each building
     * one and each starting its own thread.
     */
    public static AnalyticsUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (AnalyticsUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new AnalyticsUploadManager();
                }
            }
        }
        return sInstance;
    }

    private AnalyticsUploadManager() {
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        mHandlerThread.start();
        // The Handler is bound to the started thread's Looper, so posted Runnables run on that
        // thread in posting order.
        mHandler = new Handler(mHandlerThread.getLooper());
        mAnalyticsUploader = new AnalyticsUploader();
    }

    /**
     * 在上传线程中异步完成上传操作
     */
    void startUploadAnalyticsData() {
        // Returns at once and the upload happens later on the upload thread; repeated calls queue
        // repeated uploads rather than merging into one.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnalyticsUploader != null) {
                    mAnalyticsUploader.handleActionUploadAnalyticsData();
                }
            }
        });
    }
}
