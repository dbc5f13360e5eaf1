/*
 * Turns the player callbacks for one video into upload records for the gather endpoint. Each
 * callback sends a one-off record with its own event code. Callbacks that end a stretch of
 * watching also send a periodic record covering the real time played since the anchor
 * currentPlayTime, and most of them then move the anchor. Periodic ticks do the same on every
 * tenth call. Each periodic record also adds its duration to a UserLearnRecorder, which exitEvent
 * uploads, and tells the optional listener how many seconds were played.
 */
package com.cydetec.zhidao.module.track.player;

import android.content.Context;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.TimeUtils;
import app.account.AccountManager;
import com.cydetec.zhidao.module.track.EventRecorder;
import com.cydetec.zhidao.module.track.IEventTracker;
import com.cydetec.zhidao.module.track.ITrackListener;
import com.cydetec.zhidao.module.track.TrackerManager;
import com.cydetec.zhidao.module.track.UserLearnRecorder;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.Locale;

/**
 * 事件打点器
 */
public class VideoEventTracker implements IEventTracker {

    public static final int TYPE_VOD = 1;   //点播
    public static final int TYPE_LIVE = 2;  //直播
    private static final int uploadInterval = 10;
    private Context context;
    /**
     * Anchor position, in milliseconds, where the current unreported stretch of watching began;
     * getDuring measures from it.
     */
    private long currentPlayTime = 0;       //当前播放点
    private int videoType;                  // 1点播 2直播
    private EventRecorder recorder;
    private float currentPlaySpeed = 1f;    // 当前播放速度
    /**
     * Counts ticks since the last periodic upload; uploadPeriod resets it to 0.
     */
    private long intervalCount = 0;
    private ITrackListener mTrackListener;
    //时间完全相同时阻止重复上传周期事件
    private String filterPeriod = "";
    private UserLearnRecorder learnRecorder;

    public VideoEventTracker(int videoType) {
        this.videoType = videoType;
        context = BaseApplicationLike.getApplicationContext();
        recorder = EventRecorder.open();
        learnRecorder = new UserLearnRecorder();
    }

    public void setTrackListener(ITrackListener trackListener) {
        mTrackListener = trackListener;
    }

    /**
     * 播放
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void playEvent(int courseId, long currentPlayTime) {
        // The anchor moves to the resume position, so time spent paused is not counted.
        uploadEvent(courseId, 1, currentPlayTime);
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * 暂停
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void pauseEvent(int courseId, long currentPlayTime) {
        uploadEvent(courseId, 2, currentPlayTime);
        // The anchor stays where it was here; the following playEvent moves it.
        uploadPeriod(courseId, 1, this.currentPlayTime, getDuring(currentPlayTime), currentPlayTime);
    }

    /**
     * 拖动进度
     *
     * @param courseId
     * @param prePlayTime
     * @param currentPlayTime
     */
    @Override
    public void seekEvent(int courseId, long prePlayTime, long currentPlayTime) {
        if (prePlayTime < 0) {
            prePlayTime = 0;
        }
        // The event code is 5 for a backward jump and 4 otherwise. The period closes at the
        // position before the jump, and the anchor then moves to the target so that skipped
        // content is not counted as watched.
        uploadSeekEvent(courseId, prePlayTime > currentPlayTime ? 5 : 4, prePlayTime, currentPlayTime);
        uploadPeriod(courseId, 1, this.currentPlayTime, getDuring(prePlayTime), prePlayTime);
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * 缓冲
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void loadEvent(int courseId, long currentPlayTime) {
        uploadEvent(courseId, 3, currentPlayTime);
    }

    /**
     * 切换画质
     *
     * @param courseId
     * @param currentPlayTime
     * @param quality
     */
    @Override
    public void changeQualityEvent(int courseId, long currentPlayTime, String quality) {
        // LD maps to 9, HD maps to 7, and SD or any other value maps to 8. quality must not be
        // null, because equals is called on it.
        int eventCode = quality.equals("LD") ? 9 : (quality.equals("SD") ? 8 : (quality.equals("HD") ? 7 : 8));
        uploadEvent(courseId, eventCode, currentPlayTime);
        uploadPeriod(courseId, 1, this.currentPlayTime, getDuring(currentPlayTime), currentPlayTime);
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * 播放完毕
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void completeEvent(int courseId, long currentPlayTime) {
        uploadEvent(courseId, 10, currentPlayTime);
        TrackerManager.getInstance().uploadTrackFile();
        uploadPeriod(courseId, 1, this.currentPlayTime, getDuring(currentPlayTime), currentPlayTime);
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * 退出
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void exitEvent(int courseId, long currentPlayTime) {
        uploadEvent(courseId, 11, currentPlayTime);
        TrackerManager.getInstance().uploadTrackFile();
        uploadPeriod(courseId, 1, this.currentPlayTime, getDuring(currentPlayTime), currentPlayTime);
        // This runs after uploadPeriod, so the final stretch has already been added to
        // learnRecorder when the learning time is uploaded.
        learnRecorder.upLoadLearningTime();
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * 发生错误
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void errorEvent(int courseId, long currentPlayTime) {
        uploadEvent(courseId, 20, currentPlayTime);
    }

    @Override
    public void stopEvent(int courseId) {
    }

    @Override
    public void close() {
        recorder.close();
    }

    /**
     * 周期性打点事件
     *
     * @param courseId
     * @param currentPlayTime
     */
    @Override
    public void periodOccurInterval(int courseId, long currentPlayTime) {
        intervalCount++;
        // Every tenth tick sends a period. uploadPeriod resets the counter on each real upload, so
        // any period sent by another event restarts the count. The anchor moves even when
        // uploadPeriod skips, so a stretch shorter than one second is dropped.
        if (intervalCount % uploadInterval == 0) {
            uploadPeriod(courseId, 1, this.currentPlayTime, getDuring(currentPlayTime), currentPlayTime);
            this.currentPlayTime = currentPlayTime;
        }
    }

    /**
     * 倍速播放
     *
     * @param courseId
     * @param currentPlayTime
     * @param speed
     */
    @Override
    public void speedEvent(int courseId, long currentPlayTime, float speed) {
        int eventCode = -1;
        // Exact float comparisons work here because 1, 1.25, 1.5 and 2 are exactly representable.
        // Any other speed is ignored, and the previous speed stays in use for getDuring.
        if (speed == 1f) {
            eventCode = 23;
        } else if (speed == 1.25d) {
            eventCode = 24;
        } else if (speed == 1.5d) {
            eventCode = 25;
        } else if (speed == 2f) {
            eventCode = 26;
        }
        if (eventCode > 0) {
            this.currentPlaySpeed = speed;
            uploadEvent(courseId, eventCode, currentPlayTime);
        }
    }

    /**
     * 切换为听课
     *
     * @param id
     * @param currentPlayTime
     */
    @Override
    public void changeListenEvent(int id, long currentPlayTime) {
        uploadEvent(id, 27, currentPlayTime);
    }

    /**
     * 切换为看课
     *
     * @param id
     * @param currentPlayTime
     */
    @Override
    public void changeWatchEvent(int id, long currentPlayTime) {
        uploadEvent(id, 28, currentPlayTime);
    }

    /**
     * 切换为浮窗
     *
     * @param id
     * @param currentPlayTime
     */
    @Override
    public void changeFloatEvent(int id, long currentPlayTime) {
        uploadEvent(id, 29, currentPlayTime);
    }

    /**
     * 切换为窗口模式
     *
     * @param id
     * @param currentPlayTime
     */
    @Override
    public void changeWindowEvent(int id, long currentPlayTime) {
        uploadEvent(id, 30, currentPlayTime);
    }

    /**
     * 上传一次性打点事件
     *
     * @param courseId
     * @param eventCode
     * @param eventTime
     */
    private void uploadEvent(int courseId, int eventCode, long eventTime) {
        // For a one-off record, format uses the two-field time form, so the 0 duration is dropped
        // and the record ends in t_t, in seconds.
        upload(2, courseId, eventCode, eventTime, 0L, eventTime);
    }

    /**
     * 上传seek打点事件
     *
     * @param courseId
     * @param eventCode
     * @param fromTime
     * @param toTime
     */
    private void uploadSeekEvent(int courseId, int eventCode, long fromTime, long toTime) {
        // The record ends in from_to, in seconds.
        upload(2, courseId, eventCode, fromTime, 0L, toTime);
    }

    /**
     * 上传周期性打点事件
     *
     * @param courseId
     * @param eventCode
     * @param beginEventTime
     * @param duration
     * @param eventTime
     */
    private void uploadPeriod(int courseId, int eventCode, long beginEventTime, long duration, long eventTime) {
        // A stretch shorter than one whole second is not sent.
        long sec = duration / 1000L;
        if (sec <= 0L) {
            return;
        }
        // The dedup key holds the begin and end in seconds, with the duration fixed at 0. A second
        // period with the same start and end seconds is therefore skipped, whatever its duration.
        String period = generateTime(beginEventTime / 1000L, 0L, eventTime / 1000L);
        if (filterPeriod.equals(period)) {
            return;
        } else {
            filterPeriod = period;
        }
        upload(1, courseId, eventCode, beginEventTime, duration, eventTime);
        intervalCount = 0;
        // duration is the speed-adjusted milliseconds from getDuring, while the listener gets
        // whole seconds. For example, begin 60000 and end 90000 at speed 1.5 give 20000 ms and 20
        // s.
        learnRecorder.add(duration);
        if (mTrackListener != null) {
            mTrackListener.onPlayPeriod(courseId, (int) sec);
        }
    }

    private void upload(int record, int courseId, int eventCode, long beginEventTime, long duration, long eventTime) {
        // Any exception while building or sending the record is caught and logged, including one
        // thrown in format when the login info has a null user. The exception does not reach the
        // player callback, but that record is lost.
        try {
            final String url = EnvironmentConfig.getInstance().getGatherDomain() + "/v1/gather/stream/android";
            // Times arrive in milliseconds and are cut to whole seconds here.
            final String data = format(record, courseId, eventCode, beginEventTime / 1000L, duration / 1000L, eventTime / 1000L);
            LJApi.getInstance().uploadVideoEvent(url, data,
                    new HttpResponse<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtil.d("VideoTrack", "Event_T >> " + data);
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {
                            LogUtil.d("VideoTrack", "Event_F >> " + data);
                        }
                    });
        } catch (Exception e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    private String format(int record, int coursId, int eventCode, long beginEventTime, long duration, long eventTime) {
        //必须是1或2(1-点播 2-直播)，非1即2
        int videoType2 = this.videoType == TYPE_LIVE ? 2 : 1;
        // The user id is 0 when there is no login info.
        long userId = AccountManager.getInstance2().getLoginInfo() == null ? 0 : AccountManager.getInstance2().getLoginInfo().getUser().getId();
        long occurrentTime = TimeUtils.getSystemTime(context);
        String times;
        if (record == 1) {
            times = generateTime(beginEventTime, duration, eventTime);
        } else {
            times = generateTime(beginEventTime, eventTime);
        }
        // The resulting layout is record_user_videoType_course_occurTime_code, followed by
        // begin_duration_end for periodic records or begin_end for one-off ones.
        return String.format(Locale.ENGLISH,
                "%d_%d_%d_%d_%d_%d_%s",
                record,             //type为1是周期性事件，2是一次性事件
                userId,
                videoType2,
                coursId,
                occurrentTime,
                eventCode,
                times
        );
    }

    /**
     * @param startAt   起始时间
     * @param during    播放时间
     * @param currentAt 当前时间
     * @return
     */
    private String generateTime(long startAt, long during, long currentAt) {
        return String.format(Locale.ENGLISH, "%d_%d_%d", startAt, during, currentAt);
    }

    /**
     * @param startAt   起始时间
     * @param currentAt 当前时间
     * @return
     */
    private String generateTime(long startAt, long currentAt) {
        return String.format(Locale.ENGLISH, "%d_%d", startAt, currentAt);
    }

    private long getDuring(long currentPlayTime) {
        // Divides by the speed to turn content milliseconds into real milliseconds: 30000 ms of
        // content at 1.5x is 20000 ms watched. If the position went back past the anchor, the
        // result is negative, and uploadPeriod then skips it.
        return (long) ((currentPlayTime - this.currentPlayTime) / currentPlaySpeed);
    }
}
