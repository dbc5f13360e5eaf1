/*
 * Counts Choreographer frames on the thread that posted the callback, turns them into one
 * frame-rate sample each second on a worker thread, and merges those samples into per-page results
 * when the page is left. start sets the work flag, begins the one-second timer chain and posts the
 * first frame callback. pageWatching names the page and clears counters, while doFrame keeps
 * reposting itself until pageBackground or stop clears the flag. save copies the samples and hands
 * the statistics work to a background task that stores into FPSInfoManager. Page name, hash and
 * the counters are shared between the frame thread and the worker thread without a common lock.
 */
package shell.com.performanceprofiler.core.fps;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import shell.com.performanceprofiler.memory.MonitorMain;
import shell.com.performanceprofiler.model.fps.FPSInfo;
import shell.com.performanceprofiler.model.fps.Loss;
import shell.com.performanceprofiler.model.fps.PagePerformanceInfo;
import shell.com.performanceprofiler.utils.AsyncThreadUtil;
import shell.com.performanceprofiler.utils.DisplayRateUtils;
import shell.com.performanceprofiler.utils.LogX;

/**
 *
 * 页面帧率的检测及捕获，统计
 */
public class PageFpsWatcher implements Choreographer.FrameCallback {

    /**
     * A one-second count at or below this value is dropped rather than kept as a sample.
     */
    private static final int MAX_PER_TIME = 10;
    /**
     * Length of one sampling period, in milliseconds.
     */
    private static final int FPS_INTERVAL = 1000;
    private static volatile String mPageName;
    private static volatile String mPageHashCode;
    private volatile long mPageEnterTime;
    /**
     * The frame count for the current second, reset by calculateFPS each time it runs.
     */
    private int mFPS = 0;//当前一秒一个页面最终FPS
    /**
     * The total frame count since the last pageWatching, which calculateFPS does not reset.
     */
    private int mFramesCount = 0;
    private volatile boolean isCanWork = true;
    /**
     * Holds one sample per second, each capped at 60. It is a synchronized list, but copying it
     * still needs the list's own lock, which save takes.
     */
    private List<Integer> mFpsArray = Collections.synchronizedList(new LinkedList<Integer>());
    /**
     * Seconds whose sample is below this value count as jank. initConfigure replaces the value,
     * passing 30 as its default.
     */
    private static int CATON_FPS = 54;
    private static int CATON_TIMES = 2;

    /**
     * Guarded by this object's lock, and keeps start from running a second timer chain while one
     * is still pending.
     */
    private boolean mTimerScheduled = false;
    /**
     * Runs once a second on the worker thread until isCanWork goes false; a later start schedules
     * a fresh chain unless the current one is still pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked under the same lock that start uses, so a stopped chain clears
            // mTimerScheduled before start can test it.
            synchronized (PageFpsWatcher.this) {
                if (!isCanWork) {
                    mTimerScheduled = false;
                    return;
                }
            }
            calculateFPS();
            AsyncThreadUtil.executeDelayed(runnable, FPS_INTERVAL);//1s 在子线程定时器执行
        }
    };

    /**
     * Turns the last second's count into a sample.
     */
    private void calculateFPS() {//一直在子线程执行
        int temp = mFPS;
        if (DisplayRateUtils.isHighRefreshRateDevice()) {
            // On a high-refresh display the count is scaled by the rate ratio. For instance, if
            // the ratio were 0.5, 120 frames would give 60.
            temp = (int) (mFPS * DisplayRateUtils.getRateRatio());
        }
        long time = SystemClock.uptimeMillis();
        int FPSSum = temp;
        // For example, 75 is capped to 60, while 8 is at or below MAX_PER_TIME, so it is discarded
        // and the count is reset.
        if (temp > 60) {
            FPSSum = 60;
        } else if (temp <= MAX_PER_TIME) {
            mFPS = 0;
            return;
        }

        LogX.dev("HaiShen/APM", mPageName + "   calculate FPS time is = " + time + "    FPS SUM is  " + FPSSum);
        // A sample is kept only while a page is named and more than 990 ms have passed since it
        // was entered, so the partial first second is skipped.
        if (mPageName != null && (time - mPageEnterTime) > (FPS_INTERVAL - 10)) {//超过1s
            // 但是只对一个进入页面1s后的帧率有效
            mFpsArray.add(FPSSum);
        }
        mFPS = 0;
    }

    private void postFrameCallback() {
        // Choreographer.getInstance needs a Looper on the calling thread, so nothing is posted
        // from a thread that has none.
        if (Looper.myLooper() == null) {
            return;
        }
        // Removing before posting keeps at most one pending registration of this callback.
        Choreographer.getInstance().removeFrameCallback(PageFpsWatcher.this);
        Choreographer.getInstance().postFrameCallback(PageFpsWatcher.this);
    }

    private void reset() {
        mFramesCount = 0;
        mFPS = 0;
        mFpsArray.clear();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Called once per frame. Each frame adds to both the per-second count and the total for
        // the visit.
        mFPS++;
        mFramesCount++;
        // The callback posts itself again only while work is enabled, so clearing isCanWork ends
        // the chain after the next frame.
        if (isCanWork) {
            postFrameCallback();
        }
    }

    public void initConfigure(Map<String, Object> mConfig) {
        // Reads both thresholds from the config map, passing 30 and 2 as defaults.
        CATON_FPS = MonitorMain.getOrDefaultInt(mConfig, "caton_fps", 30);
        CATON_TIMES = MonitorMain.getOrDefaultInt(mConfig, "caton_times", 2);
    }

    public void pageBackground() {
        // The name and hash are cleared so that calculateFPS stops adding samples and no results
        // go to the departed page.
        mPageName = null;
        mPageHashCode = null;
        isCanWork = false;
    }

    public void pageForeground() {
        // Starts only when the watcher was stopped, so a running timer or frame chain is not
        // duplicated.
        if (!isCanWork) {
            start();
        }
    }

    public void pageWatching(String pageName, String pageHasCode) {
        // Clears counters and samples left from the previous page before the new entry time is
        // set.
        reset();
        mPageEnterTime = SystemClock.uptimeMillis();
        mPageName = pageName;
        mPageHashCode = pageHasCode;
    }

    // 数据保存
    public void save() {
        // Page values are copied to locals here, because pageBackground runs right after save and
        // nulls the shared fields before the task runs.
        long enterTime = this.mPageEnterTime;
        long duration = SystemClock.uptimeMillis() - enterTime;
        final String hashCode = mPageHashCode;
        final String pageName = mPageName;
        List<Integer> fpsArray;
        // The list's lock is held while copying, since the copy iterates the list.
        synchronized (mFpsArray) {
            fpsArray = new LinkedList<>(mFpsArray);
        }
        // 帧率统计: 当退出页面，需要计算总帧率
        int temp = mFramesCount;
        if (DisplayRateUtils.isHighRefreshRateDevice()) {
            temp = (int) (mFramesCount * DisplayRateUtils.getRateRatio());
        }
        final List<Integer> array = fpsArray;
        LogX.dev("HaiShen/APM", fpsArray.toString());
        final int totalFrames = temp;
        AsyncThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the visit kept no samples, nothing is stored and the page keeps any
                    // earlier result.
                    if (!array.isEmpty()) {
                        PagePerformanceInfo pagePerformanceInfo = FPSInfoManager.query(hashCode);
                        if (pagePerformanceInfo == null) {
                            pagePerformanceInfo = new PagePerformanceInfo();
                        }
                        FPSInfo fpsInfo = pagePerformanceInfo.getRate();
                        if (fpsInfo == null) {
                            fpsInfo = new FPSInfo();
                        }

                        int min = fpsInfo.getTrough();
                        int min2 = Collections.min(array);
                        // 最小值: 获取最小值，如果有更小的帧率，更新
                        if (min == 0) {
                            min = min2;
                            fpsInfo.setTrough(min);
                        } else if (min2 < min) {
                            min = min2;
                            fpsInfo.setTrough(min);
                        }
                        // 总共多少帧
                        int count = fpsInfo.getCount();
                        count = count + totalFrames;
                        fpsInfo.setCount(count);
                        // 时间上做累积：退出后记录的时间传进来
                        float time = fpsInfo.getSeconds();
                        // Visit time in milliseconds is added as seconds, so 2500 ms adds 2.5.
                        time = time + ((float) duration / 1000);
                        fpsInfo.setSeconds(time);

                        Loss loss = pagePerformanceInfo.getLoss();
                        if (loss == null) {
                            loss = new Loss();
                        }
                        int totalLoss = loss.getCount();
                        // 总共丢了多少帧，帧率是依次按序累加的
                        for (Integer fps : array) {
                            // Each sample adds its shortfall from 60. For example, samples [50,
                            // 45] add 10 + 15 = 25 lost frames.
                            int current_loss_fps = 60 - fps;
                            totalLoss = totalLoss + current_loss_fps;
                        }
                        loss.setCount(totalLoss);
                        // 最大单次丢帧
                        int pip = loss.getCrest();
                        // The crest is the largest shortfall of any one second seen so far. A
                        // minimum sample of 40 gives 20.
                        int current_max_loss = 60 - min2;
                        if (current_max_loss > pip) {
                            pip = current_max_loss;
                            loss.setCrest(pip);
                        }
                        // 总共卡顿多少秒
                        float catonTime = loss.getSeconds();
                        for (Integer fps : array) {
                            // Each sample below CATON_FPS adds one second of jank.
                            if (fps < CATON_FPS) {
                                catonTime = catonTime + 1;
                            }
                        }
                        loss.setSeconds(catonTime);

                        // Activity 总时长
                        long activityTotalTime = duration + pagePerformanceInfo.getActivityTotalTime();

                        // 卡顿次数: 帧率连续 CATON_TIMES 次低于 CATON_FPS，算一次
                        int currentViqFrameCount = 0;
                        int lossFrameCount = 0;
                        for (Integer value : array) {
                            if (value == null) {
                                continue;
                            }
                            if (value.intValue() < CATON_FPS) {
                                lossFrameCount++;
                            } else {
                                lossFrameCount = 0;
                            }
                            // A run of low samples is counted once, at the moment it reaches
                            // CATON_TIMES. With CATON_FPS 30 and CATON_TIMES 2, the samples [25,
                            // 20, 18, 40, 28, 29] give run lengths 1, 2, 3, 0, 1, 2, which is two
                            // catons.
                            if (lossFrameCount >= CATON_TIMES) {
                                if (lossFrameCount == CATON_TIMES) {
                                    currentViqFrameCount++;
                                }
                            }
                        }
                        int vic = pagePerformanceInfo.getCatons() + currentViqFrameCount;

                        pagePerformanceInfo.setRate(fpsInfo);
                        pagePerformanceInfo.setCatons(vic);
                        pagePerformanceInfo.setLoss(loss);
                        pagePerformanceInfo.setName(pageName);
                        pagePerformanceInfo.setType("frame");
                        // This reads the field when the task runs, not the enterTime copied when
                        // save was called.
                        pagePerformanceInfo.setStartTimestamp(PageFpsWatcher.this.mPageEnterTime);
                        pagePerformanceInfo.setActivityTotalTime(activityTotalTime);
                        FPSInfoManager.put(hashCode, pagePerformanceInfo);
                    }
                } catch (Exception e) {
                    // Any exception in the merge is logged, and nothing is stored for that visit.
                    LogX.d("CZC", "execute: " + e);
                }
            }
        });
    }

    public void start() {
        synchronized (this) {
            // The flag is set and the timer is scheduled under the lock that the timer task
            // checks, so at most one timer chain is pending.
            isCanWork = true;
            if (!mTimerScheduled) {
                mTimerScheduled = true;
                AsyncThreadUtil.execute(runnable);
            }
        }
        // Registers for frames on the calling thread, which must have a Looper for frames to be
        // counted.
        postFrameCallback();
    }

    public void stop() {
        if (!isCanWork)
            return;
        // Only the flag is cleared. The frame chain stops on its next frame, and the timer chain
        // on its next tick.
        isCanWork = false;
    }
}
