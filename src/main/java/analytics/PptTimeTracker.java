/*
 * Measures how long something stays open between a start and a stop call, using the server clock
 * from TimeUtils2, and reports each finished span. start records the begin time once; stop
 * computes the elapsed milliseconds, sends them through reportEvent as an underscore-joined
 * parameter string, and passes the span in whole seconds to an optional PlayProgressCallback. The
 * startTime field is the only shared state: null means idle, so each stop must follow a start.
 */
package analytics;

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

import java.util.Date;
import java.util.Locale;

public class PptTimeTracker {
    private Context context;
    private Date startTime;
    private PlayProgressCallback listener;

    public PptTimeTracker() {
        context = AppGlobals.getContext();
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale is, and the third field is
     * always the fixed 9.
     */
    private String formatParams(int v, long uid, int progress, long time, int state, long startTime, long duration) {
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%d_%d", v, uid, 9, progress, time, state, startTime, duration);
    }

    private void reportEvent(int progress, long beginTime, long time) {
        try {
            String host = ApiConfig.getInstance().getGatherUrl() + "/v1/gather/stream/android";
            long userId = AccountManager.getInstance2().onSeekDone();
            long timestamp = TimeUtils2.getServerTimeMillis(context);
            // Seconds come from integer division: beginTime 12500 and time 3700 give startTime 12,
            // duration 3 and endTime 16200/1000 = 16, so endTime can differ from startTime +
            // duration.
            long startTime = beginTime / 1000;
            long duration = time / 1000;
            long endTime = (beginTime + time) / 1000;
            // The string carries nine underscore-separated fields, with endTime appended after the
            // eight from formatParams.
            String params = formatParams(1, userId, progress, timestamp, 1, startTime, duration) + "_" + endTime;
            ApiRepository.getInstance().getSignInToken(host, params, new HttpCallback2<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.d("PPTTrack", "Event_T >> " + params);
                }

                @Override
                public void onFailure(HttpCode err) {
                    LogUtil.d("PPTTrack", "Event_F >> " + params);
                }
            });
        } catch (Exception e) {
            LogUtil.w(PptTimeTracker.class.getSimpleName(), e.getMessage(), e);
        }
    }

    public void start(int progress) {
        // A second start before stop keeps the first begin time.
        if (startTime == null) {
            startTime = new Date(TimeUtils2.getServerTimeMillis(context));
        }
    }

    public void setListener(PlayProgressCallback listener) {
        this.listener = listener;
    }

    public void stop(int progress) {
        if (startTime != null) {
            Date now = new Date(TimeUtils2.getServerTimeMillis(context));
            long time = now.getTime() - startTime.getTime();
            reportEvent(progress, startTime.getTime(), time);
            if (listener != null) {
                listener.onPlayProgress(progress, (int) (time / 1000));
            }
            // Clearing the begin time makes a repeated stop do nothing until start is called
            // again.
            startTime = null;
        }
    }
}
