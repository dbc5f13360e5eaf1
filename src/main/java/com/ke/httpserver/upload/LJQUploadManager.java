/*
 * Runs uploads from LJQSyncApiClient on a thread pool. processEvent either submits the work and
 * returns at once, or waits on the Future until the work ends. Errors from submitting or running
 * the work are logged, not thrown.
 */
package com.ke.httpserver.upload;

import android.content.Context;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.database.LJQInfoType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LJQUploadManager {
    /**
     * Number of core threads for the scheduled pool made in build.
     */
    private static int CORE_POOL_SIZE = 4;
    private Context mContext;
    private ExecutorService mExecutor;

    private LJQSyncApiClient mApiService;

    private LJQUploadManager(Context context, ExecutorService executor) {
        this.mContext = context;
        this.mExecutor = executor;
        mApiService = new LJQSyncApiClient(null);
    }


    /**
     * Each call creates a new pool with its own threads, named with the given prefix.
     */
    public static LJQUploadManager build(Context context) {
        ExecutorService exec = Executors.newScheduledThreadPool(CORE_POOL_SIZE, new LJQThreadFactory("HaiShen-Upload-ThreadPool-"));
        return new LJQUploadManager(context, exec);
    }

    /**
     * A rejected submission, for example after the pool is shut down, is caught and logged, so the
     * work is dropped without notice.
     */
    private void executeAsync(Runnable runnable) {
        try {
            mExecutor.submit(runnable);
        } catch (Throwable e) {
            LJQTools.w("executeAsync exception:" + e.toString());
        }
    }

    /**
     * Blocks the caller until the runnable ends. An exception inside it comes back from future.get
     * as an ExecutionException and is only logged, as is an interruption.
     */
    private void executeSync(Runnable runnable) {
        try {
            Future future = mExecutor.submit(runnable);
            future.get();
        } catch (Throwable e) {
            LJQTools.w("executeSync exception:" + e.toString());
        }
    }

    /**
     * Runs on the caller's thread, not on the pool.
     */
    void apiSyncUploadByType(@LJQInfoType String infoType) {
        mApiService.syncUploadByType(infoType);
    }

    /**
     * The first argument is passed to syncPostUpload as its url. The database state is not updated
     * afterwards, unlike uploads that go through syncUploadByType.
     */
    void apiSyncUploadData(String infoType, LJQDigNetBean infoBean) {
        mApiService.syncPostUpload(infoType, infoBean);
    }


    void processEvent(final @LJQInfoType String infoType, boolean sync) {
        Runnable callRunnable = new Runnable() {
            @Override
            public void run() {
                mApiService.syncUploadByType(infoType);
            }
        };
        if (sync) {
            executeSync(callRunnable);
        } else {
            executeAsync(callRunnable);
        }
    }

    void processEvent(Runnable runnable, boolean sync) {
        // A null runnable is ignored, so nothing is submitted to the pool.
        if (runnable == null) {
            return;
        }
        if (sync) {
            executeSync(runnable);
        } else {
            executeAsync(runnable);
        }
    }

}
