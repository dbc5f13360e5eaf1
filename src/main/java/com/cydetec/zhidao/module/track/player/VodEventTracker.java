/*
 * Tracks playback of on-demand video and of replayed live streams; vodType picks which, and it
 * sets the third field of every event string. Play and pause are open intervals held in
 * prePlayDate and prePauseDate, which are null when closed, together with the media position at
 * opening. Each public event closes the intervals it ends and then sends its own category 2 event.
 * Closed intervals longer than 500 ms go out as category 1, and play intervals also feed
 * UserLearnRecorder and the optional ITrackListener. exitEvent uploads the track file and the
 * learning time, and close releases the EventRecorder.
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
import com.cydetec.zhidao.module.track.ITrackListener;
import com.cydetec.zhidao.module.track.TrackerManager;
import com.cydetec.zhidao.module.track.UserLearnRecorder;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.Date;
import java.util.Locale;

public class VodEventTracker implements IEventTracker {

    private EventRecorder recorder;
    private Context context;
    private long prePlayTime;
    /**
     * Wall-clock time the play interval opened, or null when no play interval is open.
     */
    private Date prePlayDate;
    private long prePauseTime;
    private Date prePauseDate;
    /**
     * Optional and may be null; it is only told about reported play periods.
     */
    private ITrackListener mTrackListener;
    private UserLearnRecorder learnRecorder;
    public static final int TYPE_VOD = 1;
    public static final int TYPE_LIVE = 2;
    /**
     * The constructor always overwrites this default.
     */
    private int vodType = TYPE_VOD;

    /**
     * 创建Tracker，需要将 播放类型 传入
     *
     * @param vodType {@link #TYPE_VOD}:点播;
     *                {@link #TYPE_LIVE}:直播回放;
     */
    public VodEventTracker(int vodType) {
        this.vodType = vodType;

        context = BaseApplicationLike.getApplicationContext();
        recorder = EventRecorder.open();
        learnRecorder = new UserLearnRecorder();
    }

    /**
     * Opens a play interval only if none is open, so repeated play calls keep the first start time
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
     * Returns when nothing is open; otherwise it reports the wall-clock length and only then
     * clears the interval so a later playStart can reopen it.
     */
    private void playEnd(int resourceId) {
        if (prePlayDate == null) {
            return;
        }
        LogUtil.log.d("VIDEO_EVENT", "<== playEnd ==> resourceId = " + resourceId);
        long nowDate = TimeUtils.getSystemTime(context);
        long duration = new Date(nowDate).getTime() - prePlayDate.getTime();
        periodPlay(resourceId, prePlayTime, duration);
        prePlayDate = null;
    }

    private void periodPlay(int resouceId, long startTime, long durationTime) {
        // The interval must be longer than 500 ms: exactly 500 ms is dropped and 501 ms is
        // reported. The listener gets truncated whole seconds, so 1999 ms gives 1 and 501 ms gives
        // 0.
        if (durationTime > 500) {
            LogUtil.log.d("VIDEO_EVENT", "<== periodPlay ==> startTime = " + startTime + "; durationTime = " + durationTime);
            periodOccur(resouceId, startTime, durationTime, 1);
            learnRecorder.add(durationTime);

            if (mTrackListener != null) {
                mTrackListener.onPlayPeriod(resouceId, (int) (durationTime / 1000));
            }

        } else {
            LogUtil.log.d("VIDEO_EVENT", "<== periodPlay ==> time is too short!!!");
        }
    }

    /**
     * Opens a pause interval only if none is open.
     */
    private void pauseStart(long pauseTime) {
        if (prePauseDate == null) {
            LogUtil.log.d("VIDEO_EVENT", "<== pauseStart ==> startTime = " + pauseTime);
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
        // Same 500 ms rule as play, but pause time is not added to learning time and the listener
        // is not called.
        if (durationTime > 500) {
            LogUtil.log.d("VIDEO_EVENT", "<== periodPause ==> startTime = " + startTime + "; durationTime = " + durationTime);
            periodOccur(audioId, startTime, durationTime, 2);
        } else {
            LogUtil.log.d("VIDEO_EVENT", "<== periodPause ==> time is too short!!!");
        }
    }

    @Override
    public void stopEvent(int resourceId) {
        playEnd(resourceId);
        pauseEnd(resourceId);
    }

    @Override
    public void playEvent(int resourceId, long playTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== playEvent ==> resourceId = " + resourceId + "; playTime = " + playTime);
        pauseEnd(resourceId);
        playStart(playTime);
        eventOccurEqual(resourceId, playTime, 1);
    }

    @Override
    public void pauseEvent(int resourceId, long pauseTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== pauseEvent ==> resourceId = " + resourceId + "; pauseTime = " + pauseTime);
        playEnd(resourceId);
        pauseStart(pauseTime);
        eventOccurEqual(resourceId, pauseTime, 2);
    }

    @Override
    public void seekEvent(int resourceId, long startTime, long endTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== seekEvent ==> resourceId = " + resourceId + "; startTime = " + startTime + "; endTime = " + endTime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        if (startTime > endTime) {
            eventOccur(resourceId, startTime, endTime, 5);
        } else {
            eventOccur(resourceId, startTime, endTime, 4);
        }
    }

    @Override
    public void loadEvent(int resourceId, long loadTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== loadEvent ==> resourceId = " + resourceId + "; loadTime = " + loadTime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccurEqual(resourceId, loadTime, 3);
    }

    @Override
    public void changeQualityEvent(int resourceId, long changeTime, String quality) {
        LogUtil.log.d("VIDEO_EVENT", "<== changeQualityEvent ==> resourceId = " + resourceId + "; changeTime = " + changeTime+"; quality = " + quality);
        playEnd(resourceId);
        pauseEnd(resourceId);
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
    public void completeEvent(int resourceId, long completeTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== completeEvent ==> resourceId = " + resourceId + "; completeTime = " + completeTime);
        playEnd(resourceId);
        eventOccurEqual(resourceId, completeTime, 10);
        TrackerManager.getInstance().uploadTrackFile();
    }

    @Override
    public void exitEvent(int resourceId, long exitTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== exitEvent ==> resourceId = " + resourceId + "; exitTime = " + exitTime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccurEqual(resourceId, exitTime, 11);
        TrackerManager.getInstance().uploadTrackFile();
        learnRecorder.upLoadLearningTime();
    }

    @Override
    public void errorEvent(int resourceId, long errorTime) {
        LogUtil.log.d("VIDEO_EVENT", "<== errorEvent ==> resourceId = " + resourceId + "; errorTime = " + errorTime);
        playEnd(resourceId);
        pauseEnd(resourceId);
        eventOccurEqual(resourceId, errorTime, 20);
    }

    @Override
    public void close() {
        recorder.close();
    }

    /**
     * typeId is 2 only for TYPE_LIVE; any other vodType value, not just TYPE_VOD, gives 1.
     */
    private String format(int category, long userId, int resourceId, long time, int eventType, long startTime, long duration) {
        int typeId = 1;
        if (vodType == TYPE_LIVE) {
            typeId = 2;
        }
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d", category, userId, typeId, resourceId, time, eventType, startTime, duration);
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
     * 上报功能时间段
     */
    private void periodOccur(int resourceId, long startTime, long duration, int event) {
        occur(1, resourceId, startTime, duration, event);
    }

    /**
     * 上报事件
     *
     * @param category     事件类型：
     *                     1：功能时间段
     *                     2：单个事件
     * @param resourceId   资源ID
     * @param startTime    起始播放位置(ms)
     * @param durationTime 时间段(ms)；seek时为结束播放位置
     * @param eventType    事件类型：
     *                     1-播放，2-暂停，3-加载，4-seek向前，5-seek向后，
     *                     7-高清，8-标清，9-流畅，10-已看完，11-离开，
     *                     20-播放器发生错误
     */
    private void occur(int category, int resourceId, long startTime, long durationTime, int eventType) {
        // Building and sending are inside try, so a login info without a user or a failure while
        // starting the upload is printed and dropped rather than thrown to the player callback.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(EnvironmentConfig.getInstance().getGatherDomain());
            sb.append("/v1/gather/stream/android");
            String url = sb.toString();
            // Without login info the event is sent with user id 0.
            final String event = format(category, AccountManager.getInstance2().getLoginInfo() == null ? 0 : AccountManager.getInstance2().getLoginInfo().getUser().getId(), resourceId, TimeUtils.getSystemTime(context), eventType, startTime / 1000, durationTime / 1000);
            // startTime and durationTime are divided into whole seconds, so 2999 ms goes out as 2;
            // the callbacks only log the event string.
            LJApi.getInstance().uploadVideoEvent(url, event, new HttpResponse<String>() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.log.d("VodTrack", "Event_T >> " + event);
                }

                @Override
                public void onFailure(HttpCode trackInfoEntityHttpCode) {
                    LogUtil.log.d("VodTrack", "Event_F >> " + event);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener can be set or replaced at any time, and null turns notifications off;
     * periodPlay reads it only when a play period is reported.
     */
    public void setTrackListener(ITrackListener listener) {
        this.mTrackListener = listener;
    }
}
