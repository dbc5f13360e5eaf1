/*
 * Measures how long each Activity stays visible and reports the total as a statistics event when
 * it is destroyed. Callers must call init, resume, pause and destroy in lifecycle order for the
 * same Activity. Each resume-to-pause span is added to durationMap, and startTimeMap keeps the
 * latest resume time. Both maps have weak keys, so an Activity that never reaches destroy is not
 * held by its entries. The single instance is created lazily with double-checked locking on a
 * volatile field.
 */
package com.cydetec.zhidao.module.course.dig;

import android.app.Activity;
import android.content.Context;

import com.cydetec.common.utils.base.LogUtil;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.module.account.LoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面停留时长埋点
 * */
public class DigStayTime {
    private String TAG = "DigStayTime";
    private Map<Context, Long> durationMap = new WeakHashMap<>();
    private Map<Context, Long> startTimeMap = new WeakHashMap<>();

    private static volatile DigStayTime instance;

    public static DigStayTime getInstance() {
        if (instance == null) {
            synchronized (DigStayTime.class) {
                if (instance == null) {
                    instance = new DigStayTime();
                }
            }
        }
        return instance;
    }

    /**
     * 页面创建
     * */
    public void init(Activity context) {
        durationMap.put(context, 0L);
        LogUtil.d(TAG, "init duration: " + durationMap.get(context));
    }

    /**
     * 页面可见
     * */
    public void resume(Activity activity) {
        startTimeMap.put(activity, System.currentTimeMillis());
        LogUtil.d(TAG, "resume digStartTime: " + startTimeMap.get(activity));
    }

    /**
     * 页面不可见
     * 累加duration
     * */
    public void pause(Activity context) {
        try {
            // Adds the span since the last resume. For example, 5000 ms stored, resumed at 100000
            // and paused at 103000 gives 8000. If init or resume was skipped, unboxing null
            // throws, and the catch leaves the duration unchanged.
            durationMap.put(context, durationMap.get(context) + System.currentTimeMillis() - startTimeMap.get(context));
            LogUtil.d(TAG, "pause duration: " + durationMap.get(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面销毁
     * 获取总时长，上报
     * */
    public void destroy(Activity context) {
        // Unboxing needs init to have run for this Activity; otherwise the exception is not caught
        // here.
        long dur = durationMap.get(context);
        LogUtil.d(TAG, "destroy duration: " + dur);
        // Reports only when at least 10 s were accumulated; shorter visits are dropped without an
        // event.
        if (dur >= 10 * 1000) {
            try {
                LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                // Uses uid 0 when there is no login info.
                long uid = loginInfo == null ? 0 : loginInfo.getUser().getId();
                // Adds the total duration to the last resume time: resume at 1,000,000 with a
                // duration of 15,000 formats 1,015,000. The formatted text is split at a space,
                // first part to event_timestamp and second to net_date. Without a space, split[1]
                // throws and the catch skips the report.
                String netDate = TimeUtils.milliseconds2String(dur + startTimeMap.get(context));
                String[] split = netDate.split(" ");
                String eventStamp = split[0];
                String eventTimestamp = split[1];
                Map<String, Object> params = new HashMap<>();
                params.put("agent_uid", uid);
                params.put("event_timestamp", eventStamp);
                params.put("net_date", eventTimestamp);
                params.put("duration", dur);

                DigStatisticsManager.getInstance().post("48553", "Custom_Track", "waxu_kecheng", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears both entries whether or not anything was reported, so a new init starts again
        // from zero.
        durationMap.remove(context);
        startTimeMap.remove(context);
    }
}
