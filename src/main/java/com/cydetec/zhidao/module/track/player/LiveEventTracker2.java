/*
 * Uploads viewing-time records for the live and replay sessions of a course to the gather
 * endpoint, as strings of fields joined by underscores. One shared instance keeps at most one
 * periodic UploadRunnable scheduled between startTracking and stopTracking. stopTracking also
 * sends a last record for the seconds since the final tick, and track sends one-off events. Replay
 * records take their start from the shared playbackStartTime counter, while live records count the
 * seconds elapsed since the stored live start.
 */
package com.cydetec.zhidao.module.track.player;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.common.util.TimeUtils;
import app.account.AccountManager;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 观看过多少秒，就上传多少秒。
 * 开始播放事件记录时间
 * 1、直播，记录初始直播时间
 * 2、回放，记录初始回放时间，同时每次增加时长，使其有序，记录结束时间，结束时间=开始时间 + duration。
 */
public class LiveEventTracker2 {
    private static final String TAG = "LiveEventTracker2";
    private static final int INTERVAL = 10;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private volatile static LiveEventTracker2 instance;
    private long liveStartTime;
    private UploadRunnable runnable;
    /**
     * runnable and scheduledFuture are both non-null exactly while periodic tracking is active.
     * startTracking and stopTracking test them so that repeated calls are ignored.
     */
    private ScheduledFuture scheduledFuture;
    //上传回放观看日志需要
    private AtomicLong playbackStartTime = new AtomicLong(0);

    private LiveEventTracker2() {
    }

    public static LiveEventTracker2 getInstance() {
        if (instance == null) {
            synchronized (LiveEventTracker2.class) {
                if (instance == null) {
                    instance = new LiveEventTracker2();
                }
            }
        }

        return instance;
    }

    //直播开始的时候，记录开始时间
    //回放开始的时候，记录开始时间
    public void startTracking(long startTime, int courseId, boolean isPlayback) {
        if (runnable != null || scheduledFuture != null) {
            LogUtil.d((TAG + " A").intern(), "start ignored");
            return;
        }
        if (!isPlayback) {
            this.liveStartTime = startTime;
        } else {
            this.playbackStartTime.set(startTime);
        }
        // Replay passes 0 as the start because its run reads playbackStartTime instead. The event
        // type is 1 for replay and 12 for live, and each tick reports INTERVAL seconds.
        runnable = new UploadRunnable(isPlayback ? 0 : startTime, INTERVAL, courseId, isPlayback ? 1 : 12, true, isPlayback);
        scheduledFuture = ThreadUtils.schedule2(runnable, INTERVAL, INTERVAL);
    }

    //直播，代表暂停事件，回放，代表停止事件
    public void stopTracking(boolean isPlayback) {
        if (runnable == null || scheduledFuture == null) {
            LogUtil.d((TAG + " A").intern(), "stop ignored");
            return;
        }

        if (scheduledFuture.isCancelled() || scheduledFuture.isDone()) {
            LogUtil.d((TAG + " A").intern(), "stop ignored: cancelled or done");
            runnable = null;
            scheduledFuture = null;
            return;
        }

        // Gives the seconds since the last tick, taking the period to be INTERVAL seconds. With
        // 3400 ms left until the next run, (10000 - 3400) / 1000 = 6.6, which rounds to 7.
        int reminder = Math.round((INTERVAL * 1000 - scheduledFuture.getDelay(TimeUnit.MILLISECONDS)) / 1000f);
        ThreadUtils.remove2(3, runnable);
        // A final record covers that partial interval, using the saved liveStartTime and the old
        // runnable's course id, so the seconds since the last tick are still reported.
        if (reminder > 0) {
            //回放不需要开始时间
            UploadRunnable r = new UploadRunnable(isPlayback ? 0 : liveStartTime, reminder, runnable.getCourseId(), isPlayback ? 1 : 12, true, isPlayback);
            ThreadUtils.executeIO(r);
        }

        // Clearing both fields lets a later startTracking begin a new session.
        runnable = null;
        scheduledFuture = null;
    }

    /**
     * A one-off event is neither automatic nor replay, so run sends record type 2 with the seconds
     * since startTime in both time fields.
     */
    public void track(long startTime, int courseId, int eventType) {
        UploadRunnable r = new UploadRunnable(startTime, 0, courseId, eventType, false, false);
        ThreadUtils.executeIO(r);
    }

    private class UploadRunnable implements Runnable {
        private final long startTime;
        private final int duration;
        private final int courseId;
        private final int eventType;
        private final boolean isAutomatic;      //是定时器触发的，还是一次性触发的，false 代表一次性，不再增加 duration 的时间
        private long userId;
        private final boolean isPlayback;       //是回放，还是直播

        private UploadRunnable(long startTime, int duration, int courseId, int eventType, boolean isAutomatic, boolean isPlayback) {
            this.startTime = startTime;
            this.duration = duration;
            // The user id is read once, when the runnable is built, and stays 0 if there is no
            // login info or no user.
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            if (loginInfo != null) {
                LoginUserInfo userInfo = loginInfo.getUser();
                if (userInfo != null) {
                    userId = userInfo.getId();
                }
            }
            this.courseId = courseId;
            this.eventType = eventType;
            this.isAutomatic = isAutomatic;
            this.isPlayback = isPlayback;
        }

        private int getCourseId() {
            return courseId;
        }

        private String format(int record, long userId, int courseId, long operationTime, int eventType, long startTime, long duration) {
            return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d",
                    record, userId, 2, courseId, operationTime, eventType, startTime, duration);
        }

        @Override
        public void run() {
            long current = TimeUtils.getSystemTime(null);
            String data;
            if (isPlayback) {
                // The code calls get and then addAndGet, so the record carries the old start, the
                // duration and the new end, and the counter moves forward. The next record then
                // starts where this one ended: with start 100 and duration 10 the record ends in
                // 100_10_110.
                data = format(1, userId, courseId, current, eventType, playbackStartTime.get(), duration)
                        + "_" + playbackStartTime.addAndGet(duration);
            } else {
                // Gives whole seconds since the live start; current and startTime are both
                // milliseconds. A negative value means the start lies in the future, and then
                // nothing is sent.
                int begin = (int) ((current - startTime) / 1000L);
                if (begin < 0) {
                    if (isAutomatic) {
                        LogUtil.d((TAG + " A").intern(), "upload ignored: invalid startTime");
                    } else {
                        LogUtil.d((TAG + " B").intern(), "upload ignored: invalid startTime");
                    }
                    return;
                }
                StringBuilder builder = new StringBuilder();
                // A periodic live record sends begin minus duration as its start, then the
                // duration, then begin as its end: begin 125 with duration 10 gives 115_10_125. A
                // one-off record puts begin in both the start and duration fields and adds no end
                // field.
                builder.append(format(isAutomatic ? 1 : 2, userId, courseId, current, eventType,
                        isAutomatic ? Math.abs(begin - duration) : begin, isAutomatic ? duration : begin));
                if (isAutomatic) {
                    builder.append("_").append(begin);
                }
                data = builder.toString();
            }
            final String url = EnvironmentConfig.getInstance().getGatherDomain() + "/v1/gather/stream/android";
            // Both callbacks only write a log line; a failed record is not kept or retried.
            LJApi.getInstance().uploadVideoEvent(url, data, new HttpResponse<String>() {
                @Override
                public void onSuccess(String s) {
                    if (isAutomatic) {
                        LogUtil.d((TAG + " A").intern(), "succeed >> " + data);
                    } else {
                        LogUtil.d((TAG + " B").intern(), "succeed >> " + data);
                    }
                }

                @Override
                public void onFailure(HttpCode code) {
                    if (isAutomatic) {
                        LogUtil.d((TAG + " A").intern(), "failed >> " + data);
                    } else {
                        LogUtil.d((TAG + " B").intern(), "failed >> " + data);
                    }
                }
            });
        }
    }
}
