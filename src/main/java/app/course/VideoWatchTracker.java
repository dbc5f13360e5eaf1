/*
 * Keeps one process-wide tracker that reports course video watching to the server. startWatch
 * opens a segment. Each stopWatch closes the current segment, sends its start offset, length and
 * running total to the gather endpoint, and opens the next one, so lastStart and watchedTotal
 * carry state between calls. reportResourceDone marks a class hour as finished at most once per
 * 800 ms window, and reportLatestResource forwards the playback position to updateLatestResource.
 * Every request is asynchronous, and its result is only logged or ignored.
 */
package app.course;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.TimeUtils2;
import app.tracking2.VideoTracker;

import java.util.Locale;

import retrofit2.Call;

public class VideoWatchTracker {

    private static VideoWatchTracker instance;

    /**
     * Wall-clock millis at which the current segment began, set by startWatch and again after each
     * stopWatch. Until startWatch runs it is 0, so a stopWatch would measure from the epoch.
     */
    private long lastStart;
    /**
     * Milliseconds watched before the current segment, summed over the stopWatch calls since the
     * last startWatch.
     */
    private long watchedTotal;

    private VideoTracker reporter;

    private VideoApiService videoApi;

    /**
     * Time of the last accepted reportResourceDone call; the initial 0 lets the first call
     * through.
     */
    private long lastReport = 0L;

    private VideoWatchTracker() {
        videoApi = RetrofitUtil.createService(VideoApiService.class);

        if (reporter == null) {
            reporter = new VideoTracker(1);
        }
    }

    // 动态生成参数的函数
    private String buildGatherParams(int action, int resourceId, int resourceType, long startTime, long validDuration, long totalDuration) {
        // Joins the fields with underscores in a fixed order: action, the value of
        // AccountManager.getInstance2().onSeekDone(), the constant 20, resourceId, server time in
        // millis, resourceType, then the three durations from formatDurations. For action 1,
        // resource 55, type 1 and durations 0, 30, 30, the string starts with 1_, has 20 third, 55
        // fourth and 1 sixth, and ends with _0_30_30.
        return String.format(Locale.ENGLISH, "%d_%d_%d_%d_%d_%d_%s",
                action,
                AccountManager.getInstance2().onSeekDone(),
                20,
                resourceId,
                TimeUtils2.getServerTimeMillis(null),
                resourceType,
                formatDurations(startTime, validDuration, totalDuration));
    }

    // 格式化时长参数
    private String formatDurations(long startTime, long validDurations, long totalDuration) {
        // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale; values are
        // written as given, so callers must already have converted them to seconds.
        return String.format(Locale.ENGLISH, "%d_%d_%d", startTime, validDurations, totalDuration);
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static VideoWatchTracker getInstance() {
        if (instance == null) {
            synchronized (VideoWatchTracker.class) {
                if (instance == null) {
                    instance = new VideoWatchTracker();
                }
            }
        }
        return instance;
    }

    private void updateLatestResource(int classHourId, int courseId, int sec, int order) {
        // The service takes courseId, order, classHourId, sec, which is not the order of this
        // method's parameters.
        Call<Integer> call = videoApi.updateLatestResource(courseId, order, classHourId, sec);
        HttpRequestHelper.enqueue("courseDetail:updateLatestResource_" + classHourId + "_" + courseId, call, new HttpCallback2<Integer>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                LogUtil.d("TAG", "更新用户最后一次观看视频的时间失败");
            }

            @Override
            public void onSuccess(Integer integer) {
                LogUtil.d("TAG", "更新用户最后一次观看视频的时间成功");
            }
        });
    }

    /**
     * Callers pass milliseconds, and each value is cut to whole seconds by integer division, so
     * 2999 ms is sent as 2. Any exception while building or sending is logged and swallowed, so a
     * gather failure never reaches the caller.
     */
    private void sendGatherStream(int action, int resourceId, int resourceType, long startTime, long validDurations, long totalDuration) {
        try {
            long startSeconds = startTime / 1000;
            long validSeconds = validDurations / 1000;
            long totalSeconds = totalDuration / 1000;
            String url = ApiConfig.getInstance().getGatherUrl() + "/v1/gather/stream/android";
            String params = buildGatherParams(action, resourceId, resourceType, startSeconds, validSeconds, totalSeconds);

            // Sends the built params to the gather URL through getSignInToken; both outcomes are
            // ignored.
            ApiRepository.getInstance().getSignInToken(url, params, new HttpCallback2<String>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                }

                @Override
                public void onSuccess(String s) {
                }
            });

        } catch (Exception e) {
            LogUtil.w(VideoWatchTracker.class.getSimpleName(), e.getMessage(), e);
        }
    }


    /**
     * Drops calls that come within 800 ms of the last accepted one: with a call accepted at t, a
     * call at t+500 is ignored and one at t+900 goes out. The request sends the class hour id
     * together with the constant 20.
     */
    public void reportResourceDone(int classHourId) {
        final long now = System.currentTimeMillis();
        if (now - lastReport > 800) {
            Call<Integer> call = videoApi.setResourceDone(classHourId, 20);
            HttpRequestHelper.enqueue("courseDetail:resourceDone", call, new HttpCallback2<Integer>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                }

                @Override
                public void onSuccess(Integer integer) {
                }
            });
            // The window restarts only when a request is queued, so dropped calls never extend it.
            lastReport = System.currentTimeMillis();
        }
    }

    /**
     * Starts a fresh count, discarding any total from an earlier video.
     */
    public void startWatch() {
        lastStart = System.currentTimeMillis();
        watchedTotal = 0L;
    }

    /**
     * Closes the current segment and reports it. After startWatch at 0 ms, stopWatch at 30000
     * sends start 0, valid 30 and total 30 seconds; a second stopWatch at 45000 sends 30, 15 and
     * 45. Resetting lastStart and saving the new total lets the next call report only the newly
     * watched span.
     */
    public void stopWatch(int classHourId) {
        long elapsed = System.currentTimeMillis() - lastStart;
        long watched = watchedTotal + elapsed;
        sendGatherStream(1, classHourId, 1, watchedTotal, elapsed, watched);
        lastStart = System.currentTimeMillis();
        watchedTotal = watched;
    }

    // 视频播放进度变更
    public void reportLatestResource(int videoId, int classHourId, int second, int order) {
        // Arguments go through by position: videoId fills updateLatestResource's classHourId slot
        // and classHourId fills its courseId slot.
        updateLatestResource(videoId, classHourId, second, order);
    }
}
