/*
 * Buffers analytics records in memory and writes them to AnalyticsDb in batches, then asks
 * AnalyticsUploadManager to upload. addInputEvent adds shared action data and caches the record,
 * then notifies input listeners. Appends run on a single-thread executor, and flushes run on a
 * dedicated HandlerThread. A flush happens 10 seconds after buffering starts, as soon as 10
 * records are cached, or right away when postProcessAndSaveEvents is called.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsInputEventListener;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 事件队列
 */
public class AnalyticsEventQueue {
    private static final String TAG = "AnalyticsEventQueue";

    /**
     * Cache size that triggers an immediate flush.
     */
    private static final int MAX_CACHE_COUNT = 10;
    /**
     * Delay in milliseconds before the timer flush, bounding how long a record stays only in
     * memory.
     */
    private static final int TIME_CHECK_BUFFER = 10000;
    private static final int TIMER_MESSAGE_ID = 1;
    private static final int TIMER_FLUSH_CACHE_2_DB = 2;

    /**
     * Copy-on-write because it is appended on the write executor and drained on the handler
     * thread.
     */
    private final List<AnalyticsEventBean> mItemList = new CopyOnWriteArrayList<>();
    private final Handler mTimerHandler;
    private Executor mWriteExecutor = Executors.newSingleThreadExecutor();
    private final HandlerThread mHandlerThread = new HandlerThread("analytics_delayed_upload_data_thread");

    public AnalyticsEventQueue() {
        // The thread must be started before getLooper, which the Handler below needs.
        mHandlerThread.start();
        mTimerHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIMER_MESSAGE_ID:
                        // Clears any other pending timer message so one timer run flushes once.
                        removeMessages(TIMER_MESSAGE_ID);
                        LogUtil.d(TAG, Thread.currentThread().getName() + ": flushCache2DB");
                        flushCache2DB();
                        break;
                    case TIMER_FLUSH_CACHE_2_DB:
                        flushCache2DB();
                        break;
                }
            }
        };
    }

    /**
     * 调用第三方的输入数据接口
     *
     * @param eventBean 输入的埋点数据
     */
    void addInputEvent(AnalyticsEventBean eventBean) {
        // Each key of the global action data is added to the record as a string property before
        // caching, so the stored copy and the listener copy both carry it.
        Map eventActionData = DigUtils.getEventActionData();

        if (eventActionData != null) {
            for (String key : (Set<String>) eventActionData.keySet()) {
                eventBean.mEventData.addProperty(key, (String) eventActionData.get(key));
            }
        }
        //输入数据
        cacheEvent(eventBean);
        //输入埋点数据
        if (AnalyticsSdk.getAnalyticsInputEventListener() != null) {
            for (AnalyticsInputEventListener listener : AnalyticsSdk.getAnalyticsInputEventListener()) {
                listener.onInputEvent(JsonTools.toJson(eventBean));
            }
        }
    }

    /**
     * 缓存所有的埋点数据,不做保存操作
     *
     * @param event 一条埋点数据
     */
    void cacheEvent(final AnalyticsEventBean event) {
        if (event == null) return;

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.i(TAG, "===========================================\n");
            LJAnalyticsLog.i(TAG, "cacheEvent: " + JsonTools.toPrettyJsonString(event));
            LJAnalyticsLog.i(TAG, "===========================================\n");
        }

        // subscribeOn puts the append and the timer check on the single write thread, so appends
        // happen in order.
        Observable.just(event).map(new Func1<AnalyticsEventBean, Void>() {
            @Override
            public Void call(AnalyticsEventBean analyticsData) {
                //所有埋点数据存入内存列表
                mItemList.add(analyticsData);
                //自定义的时间(10s)到达后落数据库，保证数据最晚只停留10s
                if (1 == mItemList.size() || !mTimerHandler.hasMessages(TIMER_MESSAGE_ID)) {
                    mTimerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_ID, TIME_CHECK_BUFFER);
                }
                return null;
            }
        }).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                //未达到时间限制，但内存列表的埋点数据到达10条时，也触发落盘操作
                return mItemList.size() >= MAX_CACHE_COUNT;
            }
        }).subscribeOn(Schedulers.from(mWriteExecutor)).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "saveDiffDataWithBuffer cache e:" + e.toString());
            }

            @Override
            public void onNext(Void aVoid) {
                // For example, the 10th cached record passes the filter: the pending timer is
                // cancelled and a flush is posted at once.
                if (mItemList.size() >= MAX_CACHE_COUNT) {
                    mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                }
                mTimerHandler.sendEmptyMessage(TIMER_FLUSH_CACHE_2_DB);
            }
        });
    }

    /**
     * 存入数据库，然后触发上传
     */
    void flushCache2DB() {
        // Without the dependency nothing is written or uploaded, and the records stay cached for a
        // later flush.
        if (AnalyticsSdk.getDependency() == null) {
            LJAnalyticsLog.i(TAG, "flushCache2DB >> sdk not init yet. AnalyticsSdkDependency is null! ");
            return;
        }

        if (CollectionUtil.isNotEmpty(mItemList)) {
            // A snapshot is taken before removal, so the database write does not see later
            // appends. Only the copied events are removed, so later appends stay cached.
            List<AnalyticsEventBean> willInsertEventList = new ArrayList<>(mItemList);//this list is copy
            // Removing from the front exactly as many items as were copied leaves records appended
            // after the snapshot in place: with 3 copied and 1 added meanwhile, the list ends
            // holding 1.
            for (int i = 0; i < willInsertEventList.size(); i++) {
                mItemList.remove(0);
            }
            //持久化存储落表
            AnalyticsDb.getInstance().insertEventInBatch(willInsertEventList);
        }
        //上传数据
        AnalyticsUploadManager.getInstance().startUploadAnalyticsData();
    }

    /**
     * 立即触发存储和上报
     */
    void postProcessAndSaveEvents() {
        if (mTimerHandler != null) {
            // Posts the same immediate flush that the 10-record limit uses; a pending timer is
            // left in place and will run again later.
            mTimerHandler.sendEmptyMessage(TIMER_FLUSH_CACHE_2_DB);
        }
    }
}
