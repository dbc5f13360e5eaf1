/*
 * Keeps one shared live-playback clock that advances 1000 ms per tick on a Handler and pushes each
 * new value to every registered view. setActualTimeAndStart seeds the clock and schedules the
 * self-repeating tick; start and pause only switch whether views are told. stop clears the views,
 * resets the time to zero and cancels pending ticks.
 */
package com.cydetec.zhidao.module.course.helper;

import android.os.Handler;

import com.cydetec.zhidao.common.util.logutils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class LiveTimer {

    // 单例
    private static final LiveTimer INSTANCE = new LiveTimer();
    static String TAG = "LiveTimer";

    private Handler handler;

    private LiveTimer() {
        // The no-argument Handler binds to the looper of the thread that first loads this class,
        // so ticks run there.
        handler = new Handler();
    }

    public static LiveTimer getInstance() {
        LogUtil.log.d(TAG,INSTANCE.toString());
        return INSTANCE;
    }


    private Set<ILiveTimeView> views = new HashSet<>();

    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself first so the tick repeats every second until callbacks are removed.
            handler.postDelayed(updateRunnable, 1000);
            liveTime += 1000;
            updateView(liveTime);
        }
    };

    private volatile long liveTime;

    private volatile boolean needUpdateView;

    public void start() {
        needUpdateView = true;
    }

    public void pause() {
        needUpdateView = false;
    }

    // 更新所有View的时间
    private void updateView(long liveTime) {
        // While paused the clock still advances, but views see nothing.
        if (!needUpdateView) {
            return;
        }
        for (ILiveTimeView v : views) {
            v.updateTime(liveTime);
        }
    }

    // 添加View
    public void addView(ILiveTimeView view) {
        this.views.add(view);
    }

    // 设置当前时间并开始计时
    public void setActualTimeAndStart(long actualTime) {
        this.liveTime = actualTime;

        // Clearing first keeps a single tick chain alive, so repeated calls don't make the clock
        // run faster.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(updateRunnable, 1000);
    }

    // 停止
    public void stop() {
        LogUtil.log.d(TAG,INSTANCE.toString());
        views.clear();
        liveTime = 0;

        handler.removeCallbacksAndMessages(null);
    }

    public long getCurrentPosition() {
        return liveTime;
    }

    public interface ILiveTimeView {
        void updateTime(long liveTime);
    }
}
