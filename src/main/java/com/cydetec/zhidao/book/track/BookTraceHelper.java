/*
 * Reports book reading progress to the server in three ways: upload records the latest resource
 * and position through the video API; setResourceDone marks a resource finished, with calls less
 * than 800 ms apart throttled; and start together with upLoadExactTracker sends timed segments to
 * the gather endpoint. The segment path shares state: start resets the clock and the offset, and
 * each upLoadExactTracker call measures the time since the previous call, sends it, and moves the
 * offset forward so that each segment begins where the last one ended. Request results only
 * produce log lines or are dropped.
 */
package com.cydetec.zhidao.book.track;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.track.player.VideoEventTracker;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.Locale;

import retrofit2.Call;

public class BookTraceHelper {
    private static BookTraceHelper instance;
    private VideoEventTracker mVodEventTracker;
    /**
     * Time of the last setResourceDone send, in epoch milliseconds; starting at 0 lets the first
     * call pass the 800 ms check.
     */
    private long doneUploadTime = 0L;
    /**
     * Wall-clock milliseconds at which the current segment began; start resets it and each upload
     * moves it forward.
     */
    private long currentTime;
    /**
     * Offset in milliseconds from the beginning of tracking at which the next segment starts.
     */
    private long startTime;

    private VideoApiService mVideoService;

    private BookTraceHelper() {
        mVideoService = RetrofitUtil.createService(VideoApiService.class);

        if (null == mVodEventTracker) {
            mVodEventTracker = new VideoEventTracker(1);
        }
    }

    public static BookTraceHelper getInstance() {
        if (instance == null) {
            synchronized (BookTraceHelper.class) {
                if (instance == null) {
                    instance = new BookTraceHelper();
                }
            }
        }

        return instance;
    }

    public void upload(int id, int resourceId, int type, int position) {
        updateServerLatestResource(id, resourceId, type, position);
    }

    /**
     * 更新用户最后一次观看视频的时间
     */
    private void updateServerLatestResource(int id, int resourceId, int type, int position) {
        Call call = mVideoService.updateLatestResource(resourceId, position, id, type);
        // The request key joins id and resourceId; for example, id 5 and resource 12 give
        // courseDetail:updateLatestResource_5_12.
        HttpUtil.request("courseDetail:updateLatestResource_" + id + "_" + resourceId, call, new HttpResponse<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                LogUtil.d("TAG", "更新用户最后一次观看视频的时间成功");
            }

            @Override
            public void onFailure(HttpCode code) {
                LogUtil.d("TAG", "更新用户最后一次观看视频的时间失败");
            }
        });
    }


    /**
     * 标记对应的课程资源学完成
     */
    public void setResourceDone(final int resourceId) {
        // Drops calls that come within 800 ms of the previous send; for example, calls at 1000 and
        // 1500 ms send only once. The stamp is taken right after the request is issued, not when
        // it succeeds.
        if (System.currentTimeMillis() - doneUploadTime > 800L) {
            HttpUtil.request("courseDetail:resourceDone", mVideoService.setResourceDone(resourceId, 20), new HttpResponse<Integer>() {
                @Override
                public void onFailure(HttpCode code) {
                }

                @Override
                public void onSuccess(Integer result) {
                }
            });
            doneUploadTime = System.currentTimeMillis();
        }
    }

    public void start() {
        currentTime = System.currentTimeMillis();
        // start must run before upLoadExactTracker; otherwise currentTime is still 0 and the first
        // duration spans the whole epoch time.
        startTime = 0;
    }

    public void upLoadExactTracker(int resourceId) {
        long endTime;
        long playDuration;

        // After start at t=10000, calls at t=15000 and t=18000 send segments 0–5000 and 5000–8000
        // ms, since each end becomes the next start.
        playDuration = System.currentTimeMillis() - currentTime;
        endTime = startTime + playDuration;
        uploadExact(1, resourceId, 1, startTime, playDuration, endTime);
        currentTime = System.currentTimeMillis();
        startTime = endTime;
    }

    private void uploadExact(int mobileModule, int itemId, int sectionId, long start, long playDuration, long end) {
        try {
            String lessonUrl = EnvironmentConfig.getInstance().getGatherDomain() + "/v1/gather/stream/android";
            // Each value is cut to whole seconds on its own, so start 5500, duration 2700 and end
            // 8200 are sent as 5, 2 and 8, where start plus duration no longer equals end.
            String eventContent = format(mobileModule, itemId, sectionId, start / 1000, playDuration / 1000, end / 1000);
            LJApi.getInstance().uploadVideoEvent(lessonUrl, eventContent, new HttpResponse<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(HttpCode code) {
                }
            });
        } catch (Exception e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    //format内容 格式为
    //001_userId_terminal_useCaseId_timestamp_unitId_time
    //其中
    // 001为模块ID
    // userId：用户登录ID
    // terminal：终端类型
    // useCaseId: 业务主键
    // timestamp: 时间戳 :接口调用时间
    // unitId：子业务主键:如果有小节的概念, 这里传小节ID
    // time: 实际打点的时间,格式为: 开始时间_停留时长_结束时间
    private String format(int mobileModule, int itemId, int sectionId, long start, long playDuration, long end) {
        long userId = LoginManager.getInstance().getUserId();
        int terminal = 20;
        long timestamp = TimeUtils.getSystemTime(null);
        String formatString = "%d_%d_%d_%d_%d_%d_%s";
        String time = generateTime(start, playDuration, end);
        // With module 1, user 42, item 12, timestamp T, section 1 and time 0_5_5, the result is
        // 1_42_20_12_T_1_0_5_5; Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ENGLISH, formatString, mobileModule, userId, terminal, itemId, timestamp, sectionId, time);
    }

    private String generateTime(long start, long playDuration, long end) {
        String format = "%d_%d_%d";
        // Joins the three second values with underscores; for example, 0, 5 and 5 give 0_5_5.
        return String.format(Locale.ENGLISH, format, start, playDuration, end);
    }
}
