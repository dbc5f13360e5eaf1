/*
 * Turns live-stream player callbacks into gather-endpoint reports built as underscore-joined
 * numbers. Each public callback except close sends an instant event (event 2) through sendEventAt.
 * onPlay also opens a play period, and onError or onExit close it with a period event (event 1)
 * whose length is measured in server time. Period lengths go into a StudyTimeReporter, which
 * onExit flushes before asking TrackUploader to resend pending tracks.
 */
package app.tracking2;

import android.content.Context;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.TimeUtils2;
import stats.StudyTimeReporter;
import stats.TrackLogWriter;
import stats.TrackUploader;

import java.util.Date;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class LiveTracker {

    /**
     * Server-time moment of the first onPlay of the current period; null means no period is open,
     * and markPlayStart and reportPlayEnd both test it.
     */
    private Date startDate;
    /**
     * Player timestamp in milliseconds from that first onPlay, reported divided by 1000 as the
     * period's start.
     */
    private long startTime;
    private TrackLogWriter recorder;
    private StudyTimeReporter periodTimer;
    private Context context = AppGlobals.getContext();

    public LiveTracker() {
        this.recorder = TrackLogWriter.getInstance();
        this.periodTimer = new StudyTimeReporter();
    }

    private static String formatParams(int event, long userId, int type, int resourceId, long timestamp, int quality, long startValue, long endValue) {
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d", event, userId, type, resourceId, timestamp, quality, startValue, endValue);
    }

    private void sendEvent(int resourceId, long timestamp, long extra, int quality) {
        report(2, resourceId, timestamp, extra, quality);
    }

    /**
     * Passes the timestamp as both start and extra, so an instant event at 30000 ms ends with the
     * fields 30 and 30.
     */
    private void sendEventAt(int resourceId, long timestamp, int quality) {
        sendEvent(resourceId, timestamp, timestamp, quality);
    }

    /**
     * Builds the body from the current user, a fixed 2 in the third field, server time, quality
     * and both times in whole seconds; any exception while building or sending is caught and
     * logged, so it never reaches the player callback.
     */
    private void report(int event, int resourceId, long startTime, long duration, int quality) {
        try {
            String params = formatParams(event, AccountManager.getInstance2().onSeekDone(),
                    2, resourceId,
                    TimeUtils2.getServerTimeMillis(AppGlobals.getContext()),
                    quality, startTime / 1000/*播放开始时间*/, duration / 1000/*播放时长*/);
            // Example: start 60000 ms and duration 15500 ms give fields 60 and 15 plus an appended
            // 75, because the sum is taken before dividing.
            if (event == 1/*期段点播*/) {
                // 拼瞬时播放点：开始时间+时长
                params += "_" + (startTime + duration) / 1000;
            }

            String url = ApiConfig.getInstance().getGatherUrl() + "/v1/gather/stream/android";
            // params is reassigned above, so this final copy is what the callback can capture and
            // log.
            String body = params;
            ApiRepository.getInstance().getSignInToken(url, params, new HttpCallback2<String>() {
                @Override
                public void onFailure(HttpCode code) {
                    LogUtil.d("LiveTrack", "Event_F >> " + body);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.d("LiveTrack", "Event_T >> " + body);
                }
            });
        } catch (Exception e) {
            LogUtil.w(LiveTracker.class.getSimpleName(), e.getMessage(), e);
        }
    }

    private void reportPeriodPlay(int resourceId, long startTime, long durationTime) {
        LogUtil.d("VIDEO_EVENT", "<== periodPlay ==> startTime = " + startTime + "; durationTime = " + durationTime);
        report(1/*期段点播*/, resourceId, startTime, durationTime, 12);
        // Adds the raw milliseconds to the running total that onExit flushes.
        periodTimer.addDuration(durationTime);
    }

    private void markPlayStart(long timestamp) {
        // Only the first onPlay of a period records the start; later onPlay calls before an end
        // keep the original values.
        if (startDate == null) {
            LogUtil.d("VIDEO_EVENT", "<== playStart ==> startTime = " + timestamp);
            startDate = new Date(TimeUtils2.getServerTimeMillis(context));
            startTime = timestamp;
        }
    }

    private void reportPlayEnd(int resourceId) {
        // With no open period nothing is reported, so a second onError or onExit in a row sends no
        // period event.
        if (startDate == null) return;

        LogUtil.d("VIDEO_EVENT", "<== playEnd ==> resourceId = " + resourceId);
        Date endDate = new Date(TimeUtils2.getServerTimeMillis(context));
        // The length is server time between onPlay and now, independent of the player timestamp
        // kept in startTime.
        long durationTime = endDate.getTime() - startDate.getTime();
        startDate = null;
        reportPeriodPlay(resourceId, startTime, durationTime);
    }

    public void onLoad(int resourceId, long loadTime) {
        LogUtil.d("VIDEO_EVENT", "<== loadEvent ==> resourceId = " + resourceId + "; loadTime = " + loadTime);
        sendEventAt(resourceId, loadTime, /*加载*/3);
    }

    public void onPlay(int resourceId, long playTime) {
        LogUtil.d("VIDEO_EVENT", "<== playEvent ==> resourceId = " + resourceId + "; playTime = " + playTime);
        markPlayStart(playTime);
        sendEventAt(resourceId, playTime, /*播放开始*/12);
    }

    public void onError(int resourceId, long errorTime) {
        LogUtil.d("VIDEO_EVENT", "<== errorEvent ==> resourceId = " + resourceId + "; errorTime = " + errorTime);
        reportPlayEnd(resourceId);
        sendEventAt(resourceId, errorTime, /*错误*/20);
    }

    public void onQualityChanged(int resourceId, long changeTime, String /*LD,SD,HD*/value) {
        LogUtil.d("VIDEO_EVENT", "<== changeQualityEvent ==> resourceId = " + resourceId + "; changeTime = " + changeTime + "; quality = " + value);
        int quality;
        // LD, SD and HD map to 9, 8 and 7; any other text falls back to 8, the same as SD, and a
        // null value makes the string switch throw NullPointerException.
        switch (value) {
            case "LD":
                quality = 9;
                break;
            case "SD":
                quality = 8;
                break;
            case "HD":
                quality = 7;
                break;
            default:
                quality = 8;
        }
        sendEventAt(resourceId, changeTime, quality);
    }

    public void onExit(int resourceId, long exitTime) {
        LogUtil.d("VIDEO_EVENT", "<== exitEvent ==> resourceId = " + resourceId + "; exitTime = " + exitTime);
        // Closes the open period before the close event and before reportDuration, so that
        // period's length is already in the flushed total.
        reportPlayEnd(resourceId);
        sendEventAt(resourceId, exitTime, /*播放关闭*/13);
        // 上报累计计时时长
        periodTimer.reportDuration();
        // 上报未上传成功的埋点日志
        TrackUploader.getInstance().uploadPendingTrack();
    }

    public void close() {
        if (null != recorder) {
            recorder.close();
        }
    }
}
