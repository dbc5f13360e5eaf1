/*
 * Turns audio player callbacks into tracking events and uploads each one at once as an
 * underscore-joined string to the gather domain's stream endpoint. Play and pause are tracked as
 * open intervals: prePlayDate and prePauseDate hold the wall-clock time an interval opened and are
 * null otherwise, while prePlayTime and prePauseTime hold the media position at that moment. Each
 * public event first closes the intervals it ends, reporting a closed interval as category 1 if it
 * lasted long enough, then sends its own category 2 event. getInstance supplies one shared
 * instance, and close releases the EventRecorder opened in the constructor.
 */
package com.cydetec.zhidao.module.track.audio;

import android.content.Context;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import app.account.AccountManager;
import com.cydetec.zhidao.module.track.EventRecorder;
import com.cydetec.zhidao.module.track.IEventTracker;
import com.cydetec.zhidao.module.track.TrackerManager;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.Date;
import java.util.Locale;

public class AudioEventTracker implements IEventTracker {

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static AudioEventTracker mInstance;
    private EventRecorder recorder;
    private Context context;
    /**
     * Media position in ms given to playStart; it is reported as the interval's start, while the
     * interval's length is measured in wall-clock ms.
     */
    private long prePlayTime;
    /**
     * Wall-clock time the current play interval opened, or null when none is open; playStart and
     * playEnd use null as the open or closed flag.
     */
    private Date prePlayDate;
    private long prePauseTime;
    private Date prePauseDate;

    public AudioEventTracker() {
        context = BaseApplicationLike.getApplicationContext();
        recorder = EventRecorder.open();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static AudioEventTracker getInstance() {
        if (mInstance == null) {
            synchronized (AudioEventTracker.class) {
                if (mInstance == null) {
                    mInstance = new AudioEventTracker();
                }
            }
        }
        return mInstance;
    }

    /**
     * Opens a play interval only if none is open, so repeated play calls keep the first start time
     * and position.
     */
    private void playStart(long playTime) {
        if (prePlayDate == null) {
            LogUtil.log.d("VIDEO_EVENT", "<== playStart ==> audiotime = " + playTime);
            prePlayDate = new Date(TimeUtils.getSystemTime(context));
            prePlayTime = playTime;
        }
    }

    /**
     * Returns at once when no interval is open, so calling it from several events in a row sends
     * nothing twice. The duration is now minus the opening time in ms; the Date wrapper returns
     * nowDate unchanged.
     */
    private void playEnd(int audioId) {
        if (prePlayDate == null) {
            return;
        }
        LogUtil.log.d("VIDEO_EVENT", "<== playEnd ==> resourceId = " + audioId);
        long nowDate = TimeUtils.getSystemTime(context);
        long duration = new Date(nowDate).getTime() - prePlayDate.getTime();
        periodPlay(audioId, prePlayTime, duration);
        // Cleared after reporting so the next playStart can open a fresh interval.
        prePlayDate = null;
    }

    private void periodPlay(int resouceId, long startTime, long durationTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== periodPlay ==> startTime = " + startTime + "; durationTime = " + durationTime);
        // Reports only intervals of 2000 ms or more: exactly 2000 ms is sent with duration 2 after
        // division, while 1999 ms is only logged.
        if (durationTime >= 2000) {
            occur(1, resouceId, startTime, durationTime, 1);
        } else {
            LogUtil.log.d("VIDEO_EVENT", "<== periodPlay ==> durationTime is too short!!!");
        }
    }

    private void pauseStart(long pauseTime) {
        if (prePauseDate == null) {
            LogUtil.log.d("VIDEO_EVENT", "<== pauseStart ==> audiotime = " + pauseTime);
            prePauseDate = new Date(TimeUtils.getSystemTime(context));
            prePauseTime = pauseTime;
        }
    }

    private void pauseEnd(int audioId) {
        if (prePauseDate == null) {
            return;
        }
        LogUtil.log.d("VIDEO_EVENT", "<== pauseEnd ==> resourceId = " + audioId);
        long nowDate = TimeUtils.getSystemTime(context);
        long duration = new Date(nowDate).getTime() - prePauseDate.getTime();
        periodPause(audioId, prePauseTime, duration);
        prePauseDate = null;
    }

    private void periodPause(int audioId, long startTime, long durationTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== periodPause ==> startTime = " + startTime + "; durationTime = " + durationTime);
        // Strictly greater than 2000, unlike play, so a pause of exactly 2000 ms is only logged.
        if (durationTime > 2000) {
            occur(1, audioId, startTime, durationTime, 2);
        } else {
            LogUtil.log.d("VIDEO_EVENT", "<== periodPause ==> durationTime is too short!!!");
        }
    }

    @Override
    public void stopEvent(int resourceId) {
        playEnd(resourceId);
        pauseEnd(resourceId);
    }

    @Override
    public void playEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== playEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        pauseEnd(resourceId);
        playStart(audiotime);
        eventOccur(resourceId, audiotime, audiotime, 1);
    }

    @Override
    public void pauseEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== pauseEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        playEnd(resourceId);
        pauseStart(audiotime);
        eventOccur(resourceId, audiotime, audiotime, 2);
    }

    /**
     * Closes both intervals and sends type 22; no interval is reopened, so a later playEvent must
     * start a new one.
     */
    public void previousEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== previousEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccur(resourceId, audiotime, audiotime, 22);
    }

    /**
     * Same as previousEvent but sends type 21.
     */
    public void nextEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== nextEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccur(resourceId, audiotime, audiotime, 21);
    }

    @Override
    public void seekEvent(int resourceId, long startTime, long endTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== seekEvent ==> resourceId = " + resourceId + "; startTime = " + startTime + "; endTime = " + endTime);
        if (startTime > endTime) {
            eventOccur(resourceId, startTime, endTime, 5);
        } else {
            eventOccur(resourceId, startTime, endTime, 4);
        }
    }

    @Override
    public void loadEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== loadEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        eventOccur(resourceId, audiotime, audiotime, 3);
    }

    @Override
    public void completeEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== completeEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        playEnd(resourceId);
        eventOccur(resourceId, audiotime, audiotime, 10);
        TrackerManager.getInstance().uploadTrackFile();
    }

    @Override
    public void exitEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== exitEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccur(resourceId, audiotime, audiotime, 11);
        TrackerManager.getInstance().uploadTrackFile();
    }

    @Override
    public void errorEvent(int resourceId, long audiotime) {
        LogUtil.log.d("VIDEO_EVENT", "<== errorEvent ==> resourceId = " + resourceId + "; audiotime = " + audiotime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccur(resourceId, audiotime, audiotime, 20);
    }

    @Override
    public void changeQualityEvent(int resourceId, long changeTime, String quality) {

    }

    @Override
    public void close() {
        recorder.close();
    }

    /**
     * The fields are, in order, category, user id, a fixed 3, resource id, send-time system clock,
     * event type, start and duration; the last two arrive already in seconds.
     */
    private String format(int category, long userId, int resourceId, long time, int eventType, long startTime, long duration) {
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d", category, userId, 3, resourceId, time, eventType, startTime, duration);
    }

    /**
     * 上报单个事件
     */
    private void eventOccur(int resourceId, long startTime, long duration, int event) {
        // Category 2 separates single events from the category 1 intervals sent by periodPlay and
        // periodPause.
        occur(2, resourceId, startTime, duration, event);
    }

    /**
     * Builds the event string, then posts it through LJApi; the callbacks only log success or
     * failure, and nothing here retries or stores the event.
     */
    private void occur(int category, int resourceId, long startTime, long durationTime, int eventType) {
        // Start and duration are sent in whole seconds by integer division, so 2999 ms becomes 2.
        // Without login info the event is sent with user id 0.
        final String event = format(category, AccountManager.getInstance2().getLoginInfo() == null ? 0 : AccountManager.getInstance2().getLoginInfo().getUser().getId(), resourceId, TimeUtils.getSystemTime(context), eventType, startTime / 1000, durationTime / 1000);

        //实时上传
        StringBuilder sb = new StringBuilder(EnvironmentConfig.getInstance().getGatherDomain());
        // The path is appended to the environment's gather domain, so the host follows
        // EnvironmentConfig.
        sb.append("/v1/gather/stream/android");
        String url = sb.toString();
        // The event string is final so both callbacks can log it.
        LJApi.getInstance().uploadVideoEvent(url, event, new HttpResponse<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.log.d("AudioTrack", "Event_T >> " + event);
            }

            @Override
            public void onFailure(HttpCode trackInfoEntityHttpCode) {
                LogUtil.log.d("AudioTrack", "Event_F >> " + event);
            }
        });
    }
}
