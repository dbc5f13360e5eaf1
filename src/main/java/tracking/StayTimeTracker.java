/*
 * Adds up how long each activity is visible and reports it. The expected order is initDuration,
 * then resumeTracking and pauseTracking pairs, then reportDuration, which sends an analytics event
 * only when the total is at least 10 s and then forgets the activity. For example, a resume at
 * 1000 ms and a pause at 13000 ms add 12000 ms, which passes the threshold. Both maps use weak
 * keys, so an activity that is never reported does not stay reachable through them.
 */
package tracking;

import android.app.Activity;
import android.content.Context;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.account.LoginInfo;

import app.account.AccountManager;
import app.share.TimeUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import app.dig.tracking.AnalyticsTracker;

/**
 * 上报用户对页面的停留时长
 */
public class StayTimeTracker {
    /**
     * Volatile together with the double-checked lock in getInstance ensures only one instance is
     * created.
     */
    private static volatile StayTimeTracker instance;
    private String tag = "DigStayTime";

    private Map<Context, Long> durations = new WeakHashMap<>();

    private Map<Context, Long> resumeTimes = new WeakHashMap<>();

    public static StayTimeTracker getInstance() {
        if (instance == null) {
            synchronized (StayTimeTracker.class) {
                if (instance == null) {
                    instance = new StayTimeTracker();
                }
            }
        }
        return instance;
    }

    public void reportDuration(Activity context) {
        long duration = durations.get(context);
        LogUtil.d(tag, "destroy duration: " + duration);
        if (duration >= 10 * 1000) {
            //有效时长不少于10s
            try {
                LoginInfo info = AccountManager.getInstance2().getLoginInfo();
                // A null login reports a uid of 0.
                long uid = info == null ? 0 : info.getUser().getId();
                // The end time is the last resume stamp plus the total time. It is formatted and
                // split on a space, and the first part becomes event_timestamp while the second
                // becomes net_date.
                String dateTime = TimeUtils2.formatTimestamp(resumeTimes.get(context) + duration);
                String[] dts = dateTime.split(" ");
                String timeStamp = dts[0];
                String netDate = dts[1];
                //上报事件
                Map<String, Object> map = new HashMap<>();
                map.put("agent_uid", uid);
                map.put("event_timestamp", timeStamp);
                map.put("net_date", netDate);
                map.put("duration", duration);
                AnalyticsTracker.getInstance().track("48553", "Custom_Track",
                        "waxu_kecheng", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        durations.remove(context);
        resumeTimes.remove(context);
    }

    public void initDuration(Activity context) {
        durations.put(context, 0L);
        LogUtil.d(tag, "init duration: " + String.valueOf(durations.get(context)));
    }

    public void pauseTracking(Activity context) {
        try {
            long currentTime = System.currentTimeMillis();
            long startTime = resumeTimes.get(context);
            // Adds only the time since the most recent resume, so each pause needs a resume before
            // it.
            durations.put(context, durations.get(context) + currentTime - startTime);
            LogUtil.d(tag, "pause duration: " + String.valueOf(durations.get(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTracking(Activity context) {
        resumeTimes.put(context, System.currentTimeMillis());
        LogUtil.d(tag, "resume digStartTime: " + String.valueOf(resumeTimes.get(context)));
    }
}
