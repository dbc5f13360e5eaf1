/*
 * Schedules a one-shot delayed drain of the event cache on its own handler thread. init builds the
 * DigUpload and the upload policy from a config and must run before delayedSend, which posts
 * nothing without it. mTickingFlag keeps at most one run pending: later calls return at once until
 * the posted run has handed the upload to DigUtils.
 */
package com.cydetec.common.dig;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.List;

import okhttp3.Interceptor;

public class HomeDelayedSendEventManager {

    private static final String TAG = "HomeDelayedSendEventManager";

    private static volatile HomeDelayedSendEventManager sInstance;
    DigUpload mUploadApi;

    private final HandlerThread mHandlerThread = new HandlerThread("dig_delayed_send_data_thread");
    private final Handler mTimerHandler;

    private int mUploadPolicy;

    /**
     * Cleared when the posted run returns, which happens once uploadDatafromDB has queued its work
     * on the executor, not when the upload finishes. A new delay can therefore start while an
     * upload is still running.
     */
    private volatile boolean mTickingFlag;

    private HomeDelayedSendEventManager() {
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper());
    }

    public static HomeDelayedSendEventManager getInstance() {
        if (sInstance == null) {
            synchronized (HomeDelayedSendEventManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeDelayedSendEventManager();
                }
            }
        }
        return sInstance;
    }

    public void delayedSend(final long delayTime) {

        if (mTickingFlag) {
            return;
        }

        mTickingFlag = true;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 提交信息至服务器
                    Log.e("66666666666666", System.currentTimeMillis() + "----");
                    DigUtils.uploadDatafromDB(mUploadPolicy, mUploadApi, true);
                    mTickingFlag = false;
                } catch (Throwable e) {
                    mTickingFlag = false;
                }
            }
        };

        // Before init nothing is posted, and mTickingFlag is cleared so later calls can schedule.
        if (mTimerHandler != null && mUploadApi != null) {
            mTimerHandler.postDelayed(runnable, delayTime);
        } else {
            mTickingFlag = false;
        }
    }

    public void init(List<Interceptor> digInterceptors, DigConfig config) {

        mUploadPolicy = DigUtils.getUploadPolicyByServerType(config.getServerType());

        mUploadApi = new DigUpload(config, digInterceptors);

    }
}
