/*
 * Tracks live-stream playback with a single play interval that playEvent opens and that stopEvent,
 * exitEvent or errorEvent close. Each closed interval is reported as category 1 with event type
 * 12, and its wall-clock length is added to a UserLearnRecorder. Play, load, quality change, exit
 * and error also send a category 2 event at once, while pause, seek and complete do nothing.
 * exitEvent sends the accumulated learning time and triggers the track file upload, and occur
 * catches any exception so tracking errors don't reach the caller.
 */
package com.cydetec.zhidao.module.track.player;

import android.content.Context;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import app.account.AccountManager;
import com.cydetec.zhidao.module.track.EventRecorder;
import com.cydetec.zhidao.module.track.IEventTracker;
import com.cydetec.zhidao.module.track.TrackerManager;
import com.cydetec.zhidao.module.track.UserLearnRecorder;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.Date;
import java.util.Locale;

public class LiveEventTracker implements IEventTracker {

    private EventRecorder recorder;
    private Context context;
    private long prePlayTime;
    /**
     * Wall-clock time the play interval opened, or null when none is open.
     */
    private Date prePlayDate;
    private UserLearnRecorder learnRecorder;

    public LiveEventTracker() {
        context = BaseApplicationLike.getApplicationContext();
        recorder = EventRecorder.open();
        learnRecorder = new UserLearnRecorder();
    }

    /**
     * Opens the interval only when none is open, so repeated play calls keep the first start time
     * and position.
     */
    private void playStart(long playTime) {
        if (prePlayDate == null) {
            LogUtil.log.d("VIDEO_EVENT", "<== playStart ==> startTime = " + playTime);
            prePlayDate = new Date(TimeUtils.getSystemTime(context));
            prePlayTime = playTime;
        }
    }

    /**
     * Returns at once when no interval is open, so stop, exit and error can each call it without
     * double reporting.
     */
    private void playEnd(int resourceId) {
        if (prePlayDate == null) {
            return;
        }
        LogUtil.log.d("VIDEO_EVENT", "<== playEnd ==> resourceId = " + resourceId);
        long nowDate = TimeUtils.getSystemTime(context);
        long duration = new Date(nowDate).getTime() - prePlayDate.getTime();
        // Cleared before reporting, so the interval counts as closed even if periodPlay throws.
        prePlayDate = null;
        periodPlay(resourceId, prePlayTime, duration);
    }

    /**
     * There is no minimum length here: every closed interval, even one of 0 ms, is uploaded and
     * added to the learning time.
     */
    private void periodPlay(int resouceId, long startTime, long durationTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== periodPlay ==> startTime = " + startTime + "; durationTime = " + durationTime);
        occur(1, resouceId, startTime, durationTime, 12);
        learnRecorder.add(durationTime);
    }

    @Override
    public void stopEvent(int resourceId) {
        playEnd(resourceId);
    }

    @Override
    public void playEvent(int resourceId, long playTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== playEvent ==> resourceId = " + resourceId + "; playTime = " + playTime);
        playStart(playTime);
        eventOccurEqual(resourceId, playTime, 12);
    }

    /**
     * Pause, seek and complete are ignored for live streams, so playback stays one interval until
     * stop, exit or error.
     */
    @Override
    public void pauseEvent(int resourceId, long pauseTime) {
    }

    @Override
    public void seekEvent(int resourceId, long startTime, long endTime) {
    }

    @Override
    public void loadEvent(int resourceId, long loadTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== loadEvent ==> resourceId = " + resourceId + "; loadTime = " + loadTime);
        eventOccurEqual(resourceId, loadTime, 3);
    }

    @Override
    public void completeEvent(int resourceId, long completeTime) {
    }

    @Override
    public void changeQualityEvent(int resourceId, long changeTime, String quality) {
        LogUtil.log.d("VIDEO_EVENT", "<== changeQualityEvent ==> resourceId = " + resourceId + "; changeTime = " + changeTime+"; quality = " + quality);
        int eventType = 8;
        if (quality.equals("LD")) {
            eventType = 9;
        } else if(quality.equals("SD")){
            eventType = 8;
        }else if(quality.equals("HD")){
            eventType = 7;
        }
        eventOccurEqual(resourceId, changeTime, eventType);
    }

    @Override
    public void exitEvent(int resourceId, long exitTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== exitEvent ==> resourceId = " + resourceId + "; exitTime = " + exitTime);
        playEnd(resourceId);
        eventOccurEqual(resourceId, exitTime, 13);
        learnRecorder.upLoadLearningTime();
        TrackerManager.getInstance().uploadTrackFile();
    }

    @Override
    public void errorEvent(int resourceId, long errorTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== errorEvent ==> resourceId = " + resourceId + "; errorTime = " + errorTime);
        playEnd(resourceId);
        eventOccurEqual(resourceId, errorTime, 20);
    }

    @Override
    public void close() {
        recorder.close();
    }

    /**
     * The third field is fixed at 2 for live events; the other fields follow the same order as the
     * other trackers.
     */
    private String format(int category, long userId, int resourceId, long time, int eventType, long startTime, long duration) {
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d", category, userId, 2, resourceId, time, eventType, startTime, duration);
    }

    /**
     * 上报单个事件
     */
    private void eventOccurEqual(int resourceId, long time, int event) {
        eventOccur(resourceId, time, time, event);
    }

    /**
     * 上报单个事件
     */
    private void eventOccur(int resourceId, long startTime, long duration, int event) {
        occur(2, resourceId, startTime, duration, event);
    }

    /**
     * Start and duration are divided into whole seconds. The try block covers building and
     * sending, so a login info without a user or a failure inside uploadVideoEvent is only
     * printed. A login info of null gives user id 0. The context comes from BaseApplicationLike
     * here rather than the field.
     */
    private void occur(int category, int resourceId, long startTime, long durationTime, int eventType) {
        try {
            final String buffer = format(category, AccountManager.getInstance2().getLoginInfo() == null ? 0 : AccountManager.getInstance2().getLoginInfo().getUser().getId(), resourceId, TimeUtils.getSystemTime(BaseApplicationLike.getApplicationContext()), eventType, startTime / 1000, durationTime / 1000);

            //实时上传
            StringBuilder sb = new StringBuilder(EnvironmentConfig.getInstance().getGatherDomain());
            sb.append("/v1/gather/stream/android");
            String url = sb.toString();
            LJApi.getInstance().uploadVideoEvent(url, buffer, new HttpResponse<String>() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.log.d("LiveTrack", "Event_T >> " + buffer);
                }

                @Override
                public void onFailure(HttpCode trackInfoEntityHttpCode) {
                    LogUtil.log.d("LiveTrack", "Event_F >> " + buffer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
