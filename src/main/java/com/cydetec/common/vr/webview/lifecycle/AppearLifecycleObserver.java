/*
 * Labels each ON_RESUME of the observed lifecycle as first creation, a return from background, or
 * a return to this page from the back stack. It does this with timestamps taken at its own
 * ON_CREATE and ON_START and at the process-wide ON_START, then passes the label to the listener.
 * After each resume the timestamps are reset to -1, so every resume is judged only on events that
 * happened since the previous one.
 */
package com.cydetec.common.vr.webview.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * 根据应用切换前后台的时间和当前activit资源创建事件的时间间隔来区分, 该Activity的页面展现是
 *    A. 首次创建 (create 事件)
 *    B. 从栈中复用出来 (activit start 事件)
 *    C. 应用切换回前台事件 (app foreground 事件)
 *
 *    appear 事件统一表示从上述状态恢复, 一般用于个别页面的刷新
 */
public class AppearLifecycleObserver implements LifecycleObserver {

    /**
     * 认为界面是由于从后台切回前台导致的 start, 而不是从栈中复用的可接受时间间隔
     */
    private static final long MAX_START_FOREGROUND_TIME_INTERVAL_MS = 200;

    private AppearListener mAppearTypeListener;
    private LifecycleObserver mLifecycleObserver;

    /**
     * A value of -1 means the event has not happened since the last resume; the checks only count
     * values greater than 0.
     */
    private long onCreateTime;
    private long onStartTime;
    private long onForegroundTime;

    public AppearLifecycleObserver(AppearListener appearListener){
        mAppearTypeListener = appearListener;
        resetTime();
    }

    private void resetTime(){
        onCreateTime = -1;
        onStartTime = -1;
        onForegroundTime = -1;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        onCreateTime = System.currentTimeMillis();
        // This observer is registered on ProcessLifecycleOwner, whose ON_START fires when the
        // whole app comes to the foreground. It writes onForegroundTime, which the outer observer
        // reads in onResume.
        mLifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForegrounded() {
                onForegroundTime = System.currentTimeMillis();
            }
        };

        ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // Unregisters the process observer so a destroyed page no longer receives foreground
        // events.
        if (mLifecycleObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleObserver);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        if(mAppearTypeListener != null){
            // Creation is checked first. The first resume after create also has a start time, and
            // without this order it would be labelled a stack return.
            if(onCreateTime > 0){
                mAppearTypeListener.appear(AppearListener.APPEAR_TYPE_CREATE);
            }else if(onForegroundTime > 0
                    && Math.abs(onForegroundTime - onStartTime) < MAX_START_FOREGROUND_TIME_INTERVAL_MS){
                mAppearTypeListener.appear(AppearListener.APPEAR_TYPE_BACKGROUND_BACK);
            }else if(onStartTime > 0){
                mAppearTypeListener.appear(AppearListener.APPEAR_TYPE_ACTIVITY_BACK);
            }
        }
        // Runs even when there is no listener, so stale timestamps never carry over to the next
        // resume.
        resetTime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        onStartTime = System.currentTimeMillis();
    }

    public interface AppearListener {
        /**
         * 页面 第一次创建
         */
        int APPEAR_TYPE_CREATE = 1;
        /**
         * 页面入栈
         */
        int APPEAR_TYPE_ACTIVITY_BACK = 2;
        /**
         * 后台应用进入前台
         */
        int APPEAR_TYPE_BACKGROUND_BACK = 3;

        /**
         * 页面回到前台
         * @param appearType  appearType
         */
        void appear(int appearType);
    }
}
