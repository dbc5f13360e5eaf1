/*
 * Moves event inserts off the calling thread. insertEvent and insertEventList wrap a bean or a
 * list in a Message for a background-priority HandlerThread, whose EventsHandler passes each to
 * AnalyticsDb in arrival order, so single and batch inserts keep their relative order. Both entry
 * points do nothing while SampleInfoCallback.enabled is false, so events produced then are
 * dropped, not queued. The instance is built through a holder class, so its thread starts on the
 * first getInstance call.
 */
package com.cydetec.sdk.analytics.internal.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;

import java.util.List;

import sampling.SampleInfoCallback;

/**
 * 该类主要用于在Events入库消耗资源时，将入库任务封装成一个消息，放到HandlerThread的消息队列里
 * 由线程依次读取Message交给数据库，完成入库操作
 */
public class AnalyticsStorageManager {

    private static final String HANDLER_THREAD_NAME = "analytics_storage_events_queue";

    private final HandlerThread mHandlerThread;

    private final Handler mHandler;

    private AnalyticsStorageManager() {
        // Background priority keeps database writes from competing with foreground work.
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new EventsHandler(mHandlerThread.getLooper());
    }

    private static class InstanceHolder {
        static AnalyticsStorageManager sInstance = new AnalyticsStorageManager();
    }

    public static AnalyticsStorageManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 在入库线程中异步完成单条数据入库操作
     *
     * @param eventBean AnalyticsEventBean
     */
    public void insertEvent(AnalyticsEventBean eventBean) {
        if(SampleInfoCallback.enabled) {
            // The bean travels by reference in Message.obj and is read later on the storage
            // thread, so changes the caller makes after this call can end up in the stored row.
            mHandler.obtainMessage(EventsHandler.MSG_ANALYTICS_EVENT, eventBean)
                    .sendToTarget();
        }
    }

    /**
     * 在入库线程中异步完成多条数据入库操作
     *
     * @param beans List<AnalyticsEventBean>
     */
    public void insertEventList(List<AnalyticsEventBean> beans) {
        if(SampleInfoCallback.enabled) {
            // The list is handed over by reference and iterated later on the storage thread, so
            // the caller must not modify it after this call.
            mHandler.obtainMessage(EventsHandler.MSG_ANALYTICS_EVENT_LIST, beans)
                    .sendToTarget();
        }
    }

    private static class EventsHandler extends Handler {
        private static final int MSG_ANALYTICS_EVENT = 1;
        private static final int MSG_ANALYTICS_EVENT_LIST = 2;

        EventsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANALYTICS_EVENT:
                    AnalyticsDb.getInstance().insertEvent(
                            (AnalyticsEventBean) msg.obj);
                    break;

                case MSG_ANALYTICS_EVENT_LIST:
                    // Only insertEventList sends this code, and always with a List, which is what
                    // makes this unchecked cast hold.
                    AnalyticsDb.getInstance().insertEventInBatch(
                            (List<AnalyticsEventBean>) msg.obj);
                    break;
            }
        }
    }
}
