/*
 * Turns player callbacks into tracking events sent to the gather endpoint as underscore-joined
 * strings. One shared instance keeps lastTime (where the current watched stretch began), the
 * current playback rate, a tick counter and the last progress range sent. Point events carry one
 * position. Progress events carry a begin, a rate-adjusted watched duration and the current
 * position, and are dropped when under one second or equal to the previous range. Most callbacks
 * that end a stretch report progress first and only then move lastTime to the current position.
 */
package video.event;

import app.account.AccountManager;
import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.TimeUtils2;
import stats.TrackUploader;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.util.Locale;

/**
 * 视频事件追踪
 */
public class VideoEventTracker {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoEventTracker instance = null;
    private long lastTime = 0;
    /**
     * Divides media time into watched time in toMediaDuration; only values accepted by
     * onSpeedChange are stored here.
     */
    private float playbackRate = 1;
    /**
     * Counts onTick calls since the last progress report that was actually sent.
     */
    private long counter = 0;
    private int sessionType = 3;
    /**
     * Range key of the last progress report sent, compared before each new one to skip repeats.
     */
    private String lastKey = "";

    public static VideoEventTracker getInstance() {
        if (instance == null) {
            synchronized (VideoEventTracker.class) {
                if (instance == null) {
                    instance = new VideoEventTracker();
                }
            }
        }
        return instance;
    }

    // Times are sent in seconds
    private void sendEvent(final int type, int resourceId, final int eventType, long data, long duration, long position) {
        // All three times arrive in milliseconds and are truncated to whole seconds, e.g. 12999
        // becomes 12. The server callbacks only log, and any exception while building or sending
        // is logged and swallowed, so a failed event is not retried.
        try {
            String gatherUrl = ApiConfig.getInstance().getGatherUrl();
            String url = gatherUrl + "/v1/gather/stream/android";
            final String event = buildEventKey(type, resourceId, eventType,
                    data / 1000L, duration / 1000L, position / 1000L);
            ApiRepository.getInstance().getSignInToken(url, event, new HttpCallback2<String>() {
                @Override
                public void onFailure(HttpCode code) {
                    LogUtil.d("AudioTrack", "Event_F >> " + event);
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.d("AudioTrack", "Event_T >> " + event);
                }
            });
        } catch (Exception e) {
            LogUtil.w(VideoEventTracker.class.getSimpleName(), e.getMessage(), e);
        }
    }

    private void reportEvent(int resourceId, int eventType, long time) {
        // Point event on stream 2: the same time goes in as both begin and position, with duration
        // 0.
        sendEvent(2, resourceId, eventType, time, 0, time);
    }

    private void reportProgress(int resourceId, int eventType, long begin, long duration, long time) {
        // Integer division makes anything under 1000 ms count as 0, so short or negative stretches
        // are dropped. A stretch is negative when lastTime is later than the current time.
        if (duration / 1000 <= 0) {
            return;
        }
        // Skip a range that was already reported
        String timeKey = buildTimeKey(begin / 1000L, 0, time / 1000L);
        if (lastKey.equals(timeKey)) {
            return;
        }
        lastKey = timeKey;
        sendEvent(1, resourceId, eventType, begin, duration, time);
        counter = 0;
    }

    private void reportInterval(int resourceId, int eventType, long begin, long time) {
        sendEvent(2, resourceId, eventType, begin, 0, time);
    }

    public void onPlayEvent(int resourceId, long time) {
        reportEvent(resourceId, 10, time);
        TrackUploader.getInstance().uploadPendingTrack();
        // toMediaDuration reads lastTime, so progress must be reported before lastTime moves;
        // swapping the two lines would make the duration zero.
        reportProgress(resourceId, 1, lastTime, toMediaDuration(time), time);
        lastTime = time;
    }

    public void onStateChange(int resourceId, long time) {
        reportEvent(resourceId, 20, time);
    }

    public void onPauseEvent(int resourceId, long time) {
        reportEvent(resourceId, 11, time);
        //播放暂停瞬间立即上传
        TrackUploader.getInstance().uploadPendingTrack();
        reportProgress(resourceId, 1, lastTime, toMediaDuration(time), time);
        lastTime = time;
    }

    public void onStopEvent(int resourceId, long time) {
        reportEvent(resourceId, 3, time);
    }

    public void onNextEvent(int resourceId, long time) {
        LogUtil.d("VIDEO_EVENT", "<== nextEvent ==> resourceId = " + resourceId + "; audiotime = " + time);
        reportEvent(resourceId, 21, time);
    }

    public void onEndEvent(int resourceId, long time) {
        reportEvent(resourceId, 2, time);
        reportProgress(resourceId, 1, lastTime, toMediaDuration(time), time);
        lastTime = time;
    }

    public void onTick(int resourceId, long time) {
        // Reports progress on every tenth call and restarts the stretch from the current time.
        if (++counter % 10 == 0) {
            reportProgress(resourceId, 1, lastTime, toMediaDuration(time), time);
            lastTime = time;
        }
    }

    public void onPlayStartEvent(int resourceId, long time) {
        reportEvent(resourceId, 1, time);
        lastTime = time;
    }

    public void onPlayStarted(long time) {
        LogUtil.d("VIDEO_EVENT", "<== playStartMust ==> audiotime = " + time);
        // Only restarts the stretch; no event is sent.
        lastTime = time;
    }

    public void onPreviousEvent(int resourceId, long time) {
        LogUtil.d("VIDEO_EVENT", "<== previousEvent ==> resourceId = " + resourceId + "; audiotime = " + time);
        reportEvent(resourceId, 22, time);
    }

    public void onSeekStopEvent(int resourceId, long time) {
        LogUtil.d("VIDEO_EVENT", "<== seekStopEvent ==> resourceId = " + resourceId + "; audiotime = " + time);
        lastTime = time;
    }

    public void onSeekStartEvent(int resourceId, long time) {
        LogUtil.d("VIDEO_EVENT", "<== seekStartEvent ==> resourceId = " + resourceId + "; audiotime = " + time);
        // Reports the stretch up to where the seek began but leaves lastTime alone.
        // onSeekStopEvent then moves lastTime to the landing point, so the skipped span is never
        // counted.
        reportProgress(resourceId, 1, lastTime, toMediaDuration(time), time);
    }

    public void onProgressEvent(int resourceId, long begin, long time) {
        if (begin < 0) {
            begin = 0;
        }
        // Negative begins are clamped to 0 first. Event 5 is used when begin is later than time,
        // and 4 otherwise.
        int eventType = begin > time ? 5 : 4;
        reportInterval(resourceId, eventType, begin, time);
        // Watched progress ends at begin, not time, and the next stretch starts at time.
        reportProgress(resourceId, 1, lastTime, toMediaDuration(begin), begin);
        lastTime = time;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void onSpeedChange(int resourceId, long time, float playbackRate) {
        // Progress is reported only after a stretch has started and at most 10 whole seconds have
        // been watched, measured at the old rate, e.g. 10999 ms gives 10 and is reported, while
        // 11000 ms gives 11 and is not.
        if (lastTime != 0 && toMediaDuration(time) / 1000 <= 10) {
            reportProgress(resourceId, 1, lastTime, toMediaDuration(time), time);
        }
        lastTime = time;
        int eventType = -1;
        // 1.25 and 1.5 are exact in float, so these comparisons hold. Any other rate leaves
        // eventType at -1: no event is sent and the stored rate is kept, but lastTime has already
        // moved.
        if (playbackRate == 1f) {
            eventType = 23;
        } else if (playbackRate == 1.25d) {
            eventType = 24;
        } else if (playbackRate == 1.5d) {
            eventType = 25;
        } else if (playbackRate == 2f) {
            eventType = 26;
        }
        if (eventType > 0) {
            this.playbackRate = playbackRate;
            reportEvent(resourceId, eventType, time);
        }
    }

    private String buildEventKey(int stream, int resourceId, int eventType,
                                 long begin, long duration, long position) {
        int sessionType = this.sessionType;
        long uid = AccountManager.getInstance2().onSeekDone();
        long sendTime = TimeUtils2.getServerTimeMillis(null);
        String beginTime = stream == 1 ?
                buildTimeKey(begin, duration, position) : buildPositionKey(begin, position);
        // E.g. stream 1, uid 7, session 3, resource 42, send time T, event 1 and range "61_14_75"
        // give "1_7_3_42_T_1_61_14_75".
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%s",
                stream,
                uid,
                sessionType,
                resourceId,
                sendTime,
                eventType,
                beginTime
        );
    }

    private String buildTimeKey(long begin, long duration, long position) {
        return String.format(Locale.ENGLISH, "%d_%d_%d",
                begin,
                duration,
                position
        );
    }

    private String buildPositionKey(long begin, long position) {
        return String.format(Locale.ENGLISH, "%d_%d",
                begin,
                position
        );
    }

    private long toMediaDuration(long pos) {
        // The media span since lastTime is divided by the rate and truncated, e.g. lastTime 60000,
        // pos 80000 at rate 2 gives 10000.
        return (long) ((pos - lastTime) / playbackRate);
    }
}
