/*
 * Sends live and periodic play reports to the gather endpoint on a repeating schedule, plus
 * one-off instant reports. start schedules an UploadTask every ten seconds and refuses while one
 * is active. stop cancels it and, if time has passed since the last run, runs one final task for
 * that partial interval. uploadOnce sends a single event 2 report. A lazily created singleton
 * holds the state, and periodic tasks share the uploadedSeconds counter, which each run advances
 * by its interval.
 */
package app.tracking2;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.LoginUserInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.account.AccountManager;
import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.TimeUtils2;

import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PeriodicUploader {

    private static final String TAG = "b";
    private static volatile PeriodicUploader instance;

    /**
     * Millisecond start of a live session; only start with onChange false sets it, and stop reuses
     * it for the final task.
     */
    private long startTime;
    /**
     * Position counter for periodic reports: start with onChange true seeds it from its startTime
     * argument, and each periodic run adds its interval. stop does not reset it.
     */
    private AtomicLong uploadedSeconds;
    /**
     * Set and cleared together with scheduledFuture; start and stop treat the pair as the running
     * flag.
     */
    private UploadTask uploadTask;
    private ScheduledFuture scheduledFuture;

    private PeriodicUploader() {
        uploadedSeconds = new AtomicLong(0);
    }

    public static PeriodicUploader getInstance() {
        if (instance == null) {
            synchronized (PeriodicUploader.class) {
                if (instance == null) {
                    instance = new PeriodicUploader();
                }
            }
        }
        return instance;
    }

    /**
     * @param startTime 时间戳（毫秒）
     * @param value     playType
     * @param onChange  true：期段点播
     */
    public void start(long startTime, int value, boolean onChange) {
        // A second start while a task is scheduled is dropped, so it cannot change startTime or
        // the counter mid-session.
        if (uploadTask != null || scheduledFuture != null) {
            LogUtil.d((TAG + " A").intern(), "start ignored");
            return;
        }
        int delay /*延迟*/, period /*间隔*/;
        if (!onChange) {
            this.startTime = startTime;
        } else {
            uploadedSeconds.set(startTime);
        }
        delay = period = 10;
        // Periodic mode passes start 0 and quality 1; live mode passes the millisecond start and
        // quality 12; both are marked live.
        uploadTask = new UploadTask(onChange ? 0 : startTime, period/*10s*/, value/*playType*/, onChange ? 1 : 12, /*isLive=*/true, onChange/*isPeriodic*/);
        scheduledFuture = ThreadUtils.schedule2(uploadTask, delay, period);
    }

    /**
     * @param onChange true：期段点播
     */
    public void stop(boolean onChange) {
        if (uploadTask == null || scheduledFuture == null) {
            LogUtil.d((TAG + " A").intern(), "stop ignored");
            return;
        }
        // A task that already finished or was cancelled only needs the fields cleared, so start
        // works again.
        if (scheduledFuture.isCancelled() || scheduledFuture.isDone()) {
            LogUtil.d((TAG + " A").intern(), "stop ignored: cancelled or done");
            uploadTask = null;
            scheduledFuture = null;
            return;
        }
        long delay = scheduledFuture.getDelay(TimeUnit.MILLISECONDS);
        // Seconds since the last run, from how much of the 10000 ms period has passed: a remaining
        // delay of 3400 ms gives round(6.6) = 7.
        int nextExecInterval = Math.round((10000/*max interval*/ - delay) / 1000f);
        ThreadUtils.remove2(3, uploadTask);
        // A remaining delay above 9500 ms rounds to 0, and then no final task is sent.
        if (nextExecInterval > 0) {
            // The final partial task keeps the old task's playType but takes its mode from this
            // call's onChange, not from how start was called.
            ThreadUtils.executeIO(new UploadTask(onChange ? 0 : startTime, nextExecInterval, uploadTask.getPlayType(), onChange ? 1 : 12, /*isLive=*/true, onChange/*isPeriodic*/));
        }
        uploadTask = null;
        scheduledFuture = null;
    }

    /**
     * Interval 0 with isLive false sends run down the one-off branch: event 2, with the elapsed
     * seconds since startTime in both time fields.
     */
    public void uploadOnce(long startTime, int value, int quality) {
        ThreadUtils.executeIO(new UploadTask(startTime, /*interval=*/0, value/*playType*/, quality, /*isLive=*/false, /*isPeriodic=*/false));
    }

    private class UploadTask implements Runnable {
        private final long startTime;
        private final int playType;
        private final int quality;
        private final int interval;
        private final boolean isLive;
        private final boolean isPeriodic;
        /**
         * Read from the login info when the task is built and left at 0 when there is no login or
         * user, so a schedule keeps the id it began with.
         */
        private long userId;

        private UploadTask(long startTime, int interval, int playType, int quality, boolean isLive, boolean isPeriodic) {
            this.startTime = startTime;
            this.interval = interval;
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            if (loginInfo != null) {
                LoginUserInfo user = loginInfo.getUser();
                if (user != null) {
                    userId = user.getId();
                }
            }
            this.playType = playType;
            this.quality = quality;
            this.isLive = isLive;
            this.isPeriodic = isPeriodic;
        }

        private int getPlayType() {
            return playType;
        }

        /**
         * Eight fields with a fixed 2 in the third; the userId and playType parameters shadow the
         * task fields of the same names.
         */
        private String formatParams(int event, long userId, int playType, long timestamp, int quality, long startValue, long endValue) {
            return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d", event, userId, 2, playType, timestamp, quality, startValue, endValue);
        }

        @Override
        public void run() {
            String params;
            long currentTime = TimeUtils2.getServerTimeMillis(null);
            // Periodic runs ignore startTime: counter 30 and interval 10 give fields 30 and 10
            // plus an appended 40, and the counter becomes 40 for the next run.
            if (isPeriodic) {
                // 期段点播 event:[1]
                params = formatParams(1, userId, playType, currentTime, quality, uploadedSeconds.get(), interval);
                // 拼瞬时播放点：开始时间+时长
                params += "_" + uploadedSeconds.addAndGet(interval);
            } else {
                // Whole seconds since startTime by server time; a startTime in the future makes it
                // negative, and the run sends nothing.
                int intervalSeconds = (int) ((currentTime - startTime) / 1000);
                if (intervalSeconds < 0) {
                    if (isLive) {
                        LogUtil.d((TAG + " A").intern(), "upload ignored: invalid startTime");
                    } else {
                        LogUtil.d((TAG + " B").intern(), "upload ignored: invalid startTime");
                    }
                    return;
                }
                // Live runs report the last interval ending now, e.g. 100 s elapsed with interval
                // 10 gives fields 90 and 10 plus an appended 100; one-off runs put the elapsed
                // seconds in both fields, e.g. 45 and 45.
                params = formatParams(isLive ? 1/*期段点播*/ : 2/*瞬时播放*/, userId, playType, currentTime, quality,
                        isLive ? Math.abs(intervalSeconds - interval) : intervalSeconds, isLive ? interval : intervalSeconds);
                if (isLive) {
                    // 拼瞬时播放点：开始时间+时长
                    params += "_" + intervalSeconds;
                }
            }

            String url = ApiConfig.getInstance().getGatherUrl() + "/v1/gather/stream/android";
            // params is reassigned above, so this final copy is what the callback logs.
            String body = params;
            ApiRepository.getInstance().getSignInToken(url, params, new HttpCallback2<String>() {
                @Override
                public void onFailure(HttpCode code) {
                    // Live tasks log under "b A" and one-off tasks under "b B", the same tags run
                    // uses.
                    if (isLive) {
                        LogUtil.d((TAG + " A").intern(), "failed >> " + body);
                    } else {
                        LogUtil.d((TAG + " B").intern(), "failed >> " + body);
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (isLive) {
                        LogUtil.d((TAG + " A").intern(), "succeed >> " + body);
                    } else {
                        LogUtil.d((TAG + " B").intern(), "succeed >> " + body);
                    }
                }
            });
        }
    }
}
