/*
 * Runs uploads of request beans or JSON through a DorroNorSyncApiClient. They run either directly
 * on the caller's thread or on a shared four-thread pool, where the caller can choose to wait for
 * the result. Instances come only from build, which creates the pool and the client together.
 */
package com.cydetec.slowway.http;

import com.cydetec.slowway.DorroNorLog;
import com.cydetec.slowway.data.DorroNorRequestBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 高斯数据上传入口
 */
public class DorroNorUploadManager {
    private final static String TAG = "DorroNorUploadManager";
    private ExecutorService mExecutor;
    private DorroNorSyncApiClient mApiService;
    private static int CORE_POOL_SIZE = 4;

    // 上传管理类的创建方法
    public static DorroNorUploadManager build() {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(CORE_POOL_SIZE, new DorroNorThreadFactory("Slowway-ThreadPool-"));
        return new DorroNorUploadManager(executor);
    }

    private DorroNorUploadManager(ExecutorService executor) {
        mExecutor = executor;
        mApiService = new DorroNorSyncApiClient(null);
    }

    /**
     * 数据上传接口
     * @param url
     * @param infoBean
     * @param sync true表示同步上传
     */
    public void processEvent(final String url, final DorroNorRequestBean infoBean, boolean sync) {
        // In both modes the upload runs on a pool thread; sync only makes the caller wait until it
        // ends.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mApiService.syncPostUpload(url, infoBean);
            }
        };
        if (sync) {
            executeSync(runnable);
        } else {
            executeAsync(runnable);
        }
    }

    public void processEvent(Runnable runnable, boolean sync) {
        if (runnable == null) {
            return;
        }
        if (sync) {
            executeSync(runnable);
        } else {
            executeAsync(runnable);
        }
    }

    /**
     * Posts on the calling thread without using the pool, so the caller blocks until the client
     * call returns.
     */
    public void postData(String url, DorroNorRequestBean infoBean) {
        if (mApiService != null) {
            mApiService.syncPostUpload(url, infoBean);
        }
    }

    public void postData(String url, String json) {
        if (mApiService != null) {
            mApiService.syncPostUpload(url, json);
        }
    }

    private void executeSync(Runnable runnable) {
        try {
            // future.get blocks the caller until the task ends. A failure inside the task, an
            // interruption or a rejected submit is logged here and not rethrown.
            Future<?> future = mExecutor.submit(runnable);
            // get 会阻塞执行
            future.get();
        } catch (Throwable t) {
            DorroNorLog.w(TAG, "executeSync exception:" + t);
        }
    }

    private void executeAsync(Runnable runnable) {
        try {
            // The returned Future is dropped, so an exception thrown inside the task stays in it.
            // This catch only sees a failure of submit itself.
            mExecutor.submit(runnable);
        } catch (Throwable t) {
            DorroNorLog.w(TAG, "executeAsync exception:" + t);
        }
    }

}
