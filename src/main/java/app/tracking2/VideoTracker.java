/*
 * Turns on-demand player callbacks into gather-endpoint reports built as underscore-joined
 * numbers. Most callbacks send one action code through sendSimple. onQualityChanged, onPause,
 * onStop, onStart, onSeek and every tenth onProgress call since the last sent report also send a
 * play-progress report (event 1). It covers the media time since lastTime, divided by the current
 * speed. Progress reports feed a StudyTimeReporter, which onStop flushes, and an optional
 * PlayProgressCallback; lastTime, speed, counter and lastKey change in the order callbacks arrive.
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
import stats.PlayProgressCallback;
import stats.StudyTimeReporter;
import stats.TrackLogWriter;
import stats.TrackUploader;

import java.util.Locale;

/**
 * 总埋点记录功能类。包含了各种普通的埋点。
 */
@SuppressWarnings({"UnusedDeclaration", "StringEquality"})
public class VideoTracker {
    // Media position in ms where the next progress span starts; most reporting callbacks and
    // onPlaying update it, and onSeek sets it to the seek target.
    private long lastTime = 0L;
    // Rate that elapsedSince divides by; only onSpeedChanged with 1, 1.25, 1.5 or 2 updates it.
    private float speed = 1.0F;
    // onProgress ticks since the last sent progress report; reportProgress resets it to 0 whenever
    // it sends.
    private long counter = 0L;
    // Key of the last sent progress report, so an identical repeat can be skipped.
    private String lastKey = "";
    private StudyTimeReporter periodTimer;
    private TrackLogWriter recorder;
    private PlayProgressCallback listener;
    private Context context;
    // A value of 2 gives mode 2 in the third field of every body; any other value gives 1.
    private int type;

    public VideoTracker(int type) {
        this.type = type;
        this.context = AppGlobals.getContext();
        this.recorder = TrackLogWriter.getInstance();
        this.periodTimer = new StudyTimeReporter();
    }

    // Event 1 ends with last-position, elapsed and position fields; other events end with two
    // fields, e.g. "_29_30_30" for a seek start at 30000 ms.
    private String formatEvent(int event, int resourceId, int type, long recordTimes, long beginTime, long endTime) {
        int mode = this.type == 2 ? 2 : 1;
        long accountId = AccountManager.getInstance2().onSeekDone();
        long serverTime = TimeUtils2.getServerTimeMillis(context);
        String times = event == 1/*play*/ ? formatTriple(recordTimes, beginTime, endTime) : formatPair(recordTimes, endTime);
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%s", event, accountId, mode, resourceId, serverTime, type, times);
    }

    private String formatPair(long a, long b) {
        return String.format(Locale.ENGLISH, "%d_%d", a, b);
    }

    private String formatTriple(long a, long b, long c) {
        return String.format(Locale.ENGLISH, "%d_%d_%d", a, b, c);
    }

    // Turns media time into real time at the current rate, truncated: 10000 ms of media at 1.5x
    // gives 6666 ms. It reads lastTime, so callers use it before moving lastTime.
    private long elapsedSince(long endTime) {
        return (long) ((endTime - lastTime) / speed);
    }

    private void sendEvent(int event, int resourceId, int type, long recordTimes, long beginTime, long endTime) {
        try {
            String url = ApiConfig.getInstance().getGatherUrl() + "/v1/gather/stream/android";
            // All three times become whole seconds here, before formatting.
            String body = formatEvent(event, resourceId, type, recordTimes / 1000, beginTime / 1000, endTime / 1000);
            ApiRepository.getInstance().getSignInToken(url, body, new HttpCallback2<String>() {
                @Override
                public void onFailure(HttpCode code) {
                    LogUtil.d("VideoTrack", "Event_F >> " + body);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.d("VideoTrack", "Event_T >> " + body);
                }
            });
        } catch (Exception e) {
            LogUtil.w(VideoTracker.class.getSimpleName(), e.getMessage(), e);
        }
    }

    // The caller's type lands in the resource field and the action code in the sixth field, with
    // the position repeated as both time fields.
    private void sendSimple(int type, int resourceId, long recordTimes) {
        sendEvent(2, type, resourceId, recordTimes, /*beginTime=*/0L, recordTimes);
    }

    // Sends the positions before and after as the two time fields.
    private void sendWithEnd(int type, int resourceId, long beginTime, long endTime) {
        sendEvent(2, type, resourceId, beginTime, /*beginTime=*/0L, endTime);
    }

    // Example: lastTime 20000, position 30000 and speed 1.5 give 6 s elapsed, key "20_0_30" and a
    // body ending "_1_20_6_30".
    private void reportProgress(int type, int resourceId, long recordTimes, long beginTime, long endTime) {
        long durationTime = beginTime / 1000;
        // Less than one second elapsed, or a negative span after a backward position, sends
        // nothing and leaves counter and lastKey unchanged.
        if (durationTime <= 0) return;

        String key = formatTriple(recordTimes / 1000, 0L, endTime / 1000);
        // A report with the same start and end seconds as the last one is dropped, so callbacks at
        // one position report once.
        if (lastKey.equals(key)) return;

        lastKey = key;
        sendEvent(1, type, resourceId, recordTimes, beginTime, endTime);
        counter = 0;
        // Adds the elapsed real time in ms to the total that onStop flushes.
        periodTimer.addDuration(beginTime);

        if (listener != null) {
            // The listener receives the caller's type and the elapsed whole seconds.
            listener.onPlayProgress(type, (int) durationTime);
        }
    }

    public void onSeekStart(int type, long recordTimes) {
        sendSimple(type, 29/*开始拖动*/, recordTimes);
    }

    public void onSeekEnd(int type, long recordTimes) {
        sendSimple(type, 27/*拖动完毕*/, recordTimes);
    }

    public void onQualityChanged(int type, long recordTimes, String quality) {
        int value;
        switch (quality) {
            case "LD":
                value = 9;
                break;
            case "SD":
                value = 8;
                break;
            case "HD":
                value = 7;
                break;
            default:
                value = 8;
        }
        sendSimple(type, value, recordTimes);
        // Closes the span up to the change point, then the next span starts there.
        reportProgress(type, 1/*播放*/, lastTime, elapsedSince(recordTimes), recordTimes);
        lastTime = recordTimes;
    }

    public void onStall(int type, long recordTimes) {
        sendSimple(type, 28/*卡顿/缓冲*/, recordTimes);
    }

    public void onRecover(int type, long recordTimes) {
        sendSimple(type, 30/*卡顿/缓冲恢复*/, recordTimes);
    }

    public void close() {
        recorder.close();
    }

    public void onPause(int type, long recordTimes) {
        sendSimple(type, 10/*播放暂停*/, recordTimes);
        TrackUploader.getInstance().uploadPendingTrack();
        reportProgress(type, 1/*播放*/, lastTime, elapsedSince(recordTimes), recordTimes);
        lastTime = recordTimes;
    }

    public void onError(int type, long recordTimes) {
        sendSimple(type, 20/*播放出错*/, recordTimes);
    }

    public void onFinish(int type) {
    }

    public void onStop(int type, long recordTimes) {
        sendSimple(type, 11/*播放结束*/, recordTimes);
        TrackUploader.getInstance().uploadPendingTrack();
        reportProgress(type, 1/*播放*/, lastTime, elapsedSince(recordTimes), recordTimes);
        // Flushed after the last span is added, so the total includes it.
        periodTimer.reportDuration();
        lastTime = recordTimes;
    }

    public void onLoadStart(int type, long recordTimes) {
        sendSimple(type, 3/*请求播放*/, recordTimes);
    }

    public void onStart(int type, long recordTimes) {
        sendSimple(type, 2/*播放开始*/, recordTimes);
        // Unlike the other reporting callbacks, onStart leaves lastTime where it was.
        reportProgress(type, 1/*播放*/, lastTime, elapsedSince(recordTimes), recordTimes);
    }

    public void onProgress(int type, long recordTimes) {
        // only every tenth progress tick is reported
        ++counter;
        if (counter % 10 == 0) {
            reportProgress(type, 1/*播放*/, lastTime, elapsedSince(recordTimes), recordTimes);
            // lastTime moves here even when reportProgress skipped the report, so the skipped span
            // is not counted later.
            lastTime = recordTimes;
        }
    }

    public void onPlaying(int type, long recordTimes) {
        sendSimple(type, 1/*播放*/, recordTimes);
        // Sets the span start without sending a progress report.
        lastTime = recordTimes;
    }

    public void onSeek(int type, long beginTime, long endTime) {
        // A negative start is clamped to 0; code 5 marks a backward seek, and 4 a forward or
        // zero-length one.
        if (beginTime < 0) beginTime = 0;
        sendWithEnd(type, beginTime > endTime ? 5 : 4, beginTime/*拖动前*/, endTime/*拖动后*/);
        // Reports the span played up to the seek start; the next span then begins at the seek
        // target.
        reportProgress(type, 1/*播放*/, lastTime, elapsedSince(beginTime), beginTime);
        lastTime = endTime;
    }

    public void onSpeedChanged(int type, long recordTimes, float speed) {
        int quality;
        if (speed == 1.0f) {
            quality = 23;
        } else if (speed == 1.25) {
            quality = 24;
        } else if (speed == 1.5) {
            quality = 25;
        } else if (speed == 2.0f) {
            quality = 26;
        } else {
            quality = -1;
        }

        // Unlisted rates neither change speed nor send anything.
        if (quality > 0) {
            this.speed = speed;
            sendSimple(type, quality, recordTimes);
        }
    }

    public void setListener(PlayProgressCallback listener) {
        this.listener = listener;
    }
}
