/*
 * Schedules one delayed upload at a time on a dedicated background thread. The shared instance
 * clamps the requested delay and posts a runnable that runs AnalyticsUploader and then clears
 * mTickingFlag. Calls made while the flag is set are dropped, so requests arriving during the wait
 * or the upload do not queue further uploads.
 */
package com.cydetec.sdk.analytics.internal.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;

/**
 * 埋点数据定时延迟上传工具类
 */
public class AnalyticsDelayedUploadManager {
    private static final String TAG = "AnalyticsDelayedUploader";
    /**
     * 默认延迟时间：10s
     */
    public static final long DEFAULT_DELAYED_TIME = 10 * 1000;
    /**
     * 延迟时间的取值范围 [MIN_DELAYED_TIME,MAX_DELAYED_TIME]
     */
    // 5 * 1000
    private static final long MIN_DELAYED_TIME = 5 * 1000;
    // 15 * 1000
    private static final long MAX_DELAYED_TIME = 15 * 1000;

    // 通过Handler 控制计时任务最多只有一个在队列中
    private final Handler mTimerHandler;
    // 记录线程
    private final HandlerThread mHandlerThread;
    // 延迟时间
    private long mDelayedTime;
    // 真实执行上传的工具类
    private AnalyticsUploader mAnalyticsUploader;

    private volatile static AnalyticsDelayedUploadManager sInstance = null;

    // 此值为false的时候才能启动计时任务
    private volatile boolean mTickingFlag = false;


    /**
     * The thread must be started before getLooper, which waits until the looper exists.
     */
    private AnalyticsDelayedUploadManager() {
        mHandlerThread = new HandlerThread("analytics_delayed_upload_data_thread");
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper());
        mAnalyticsUploader = new AnalyticsUploader();
    }

    public static AnalyticsDelayedUploadManager getInstance() {
        // Uses double-checked locking; because sInstance is volatile, other threads see a fully
        // built instance.
        if (sInstance == null) {
            synchronized (AnalyticsDelayedUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new AnalyticsDelayedUploadManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 延迟 delayMs 毫秒执行上传动作，如果delayMs在预设范围之外，则使用预设值
     */
    public void delayedUpload(long delayMs) {
        if (mTickingFlag) {
            // 计时或上传任务进行中
            return;
        }
        // 设置标识位
        mTickingFlag = true;

        // Clamps the delay to [5000, 15000] ms: 2000 becomes 5000, 20000 becomes 15000, and 8000
        // stays as it is.
        if (delayMs < MIN_DELAYED_TIME) {
            mDelayedTime = MIN_DELAYED_TIME;
        } else if (delayMs > MAX_DELAYED_TIME) {
            mDelayedTime = MAX_DELAYED_TIME;
        } else {
            mDelayedTime = delayMs;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mAnalyticsUploader.handleActionUploadAnalyticsData();
                } catch (Throwable throwable) {
                    // The flag is still reset below after a failed upload, so later calls can
                    // schedule again.
                    LJAnalyticsLog.d(TAG, "upload exception:" + throwable.toString());
                }
                mTickingFlag = false;
            }
        };
        mTimerHandler.postDelayed(runnable, mDelayedTime);

    }
}
