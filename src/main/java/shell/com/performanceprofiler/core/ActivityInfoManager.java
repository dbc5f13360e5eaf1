/*
 * Collects per-screen launch timing records in a static map keyed by class name plus hash code,
 * fills them from lifecycle callbacks, and hands the map to UploadClient once enough records have
 * accumulated. recordOnCreateBegin is the only lifecycle recorder that creates a record; every
 * other recorder looks the record up and just logs an error when it is missing, so onCreate timing
 * must be recorded first. The onStart and onResume start-and-end pairs are set once and then
 * frozen by an initialization flag, so later restarts and resumes keep the first measurement.
 * Durations are differences of caller-supplied uptime values, while appendCustomReRender reads
 * SystemClock.uptimeMillis itself, so callers must pass that same clock.
 */
package shell.com.performanceprofiler.core;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import shell.com.performanceprofiler.model.ActivityLaunchInfo;
import shell.com.performanceprofiler.model.DurationInfo;
import shell.com.performanceprofiler.model.ForegroundTime;
import shell.com.performanceprofiler.model.ReRender;
import shell.com.performanceprofiler.model.Request;
import shell.com.performanceprofiler.upload.UploadClient;
import shell.com.performanceprofiler.utils.LogX;

/**
 * 数据存放控制
 */

public class ActivityInfoManager {

    private static final String SUB_TAG = "ActivityInfoManager";
    // ConcurrentHashMap唯一影响的是性能，对于在多线程中，对HashMap进行读写操作确实会出现并发安全问题。
    private static ConcurrentHashMap<String, ActivityLaunchInfo> mActivitys = new ConcurrentHashMap<>();
    //标记已经上传过的
    private static HashSet<String> mUploadedPages = new HashSet<>();
    /**
     * Number of map entries beyond the uploaded set that triggers an upload in onStopUpload.
     */
    private static final int UPLOAD_NUM = 8;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ActivityInfoManager sInstance;

    /**
     * Same key format as getActivityKey, e.g. "a.b.MainActivity/123456"; a local or anonymous
     * class has no canonical name and yields "null/..." keys, and unless hashCode is overridden
     * two live instances of one class get separate keys.
     */
    public static String getIdentifyKey(Object o) {
        return o.getClass().getCanonicalName() + "/" + o.hashCode();
    }

    public static ActivityInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityInfoManager();
                }
            }
        }

        return sInstance;
    }

    private ActivityInfoManager() {
    }

    private String getActivityKey(Activity activity) {
        return activity.getClass().getCanonicalName() + "/" + activity.hashCode();
    }

    /**
     * Stores a record under a caller-built key, replacing any existing record for that key.
     */
    public void appendFragment(String key, ActivityLaunchInfo info) {
        mActivitys.put(key, info);
    }

    /**
     * Always replaces any record for this activity instance, so a second onCreate on the same
     * instance restarts timing from scratch; isFirstLoad is set to 0 here.
     */
    public void recordOnCreateBegin(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);

        ActivityLaunchInfo info = new ActivityLaunchInfo();
        info.setName(activity.getClass().getCanonicalName());

        DurationInfo duration = new DurationInfo();
        duration.setStart(uptimeMillis);

        info.setOnCreate(duration);
        info.setOnCreateBeginTime(uptimeMillis);
        info.setIsFirstLoad(0);
        mActivitys.put(name, info);
    }

    public void recordOnCreateEnd(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);

        if (info != null) {
            DurationInfo duration = info.getOnCreate();
            // Example: begin 1000 and end 1180 give an onCreate duration of 180.
            long cost = uptimeMillis - duration.getStart();
            duration.setEnd(uptimeMillis);
            duration.setDuration(cost);
            info.setOnCreate(duration);

            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "recordOnCreateEnd LaunchInfo is NULL!! <Activity is " + name + " >");
        }

    }

    public void recordOnStartBegin(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            // Only the first onStart is timed; a later one keeps the existing start.
            if (info.getOnStart() == null) {
                DurationInfo duration = new DurationInfo();
                duration.setStart(uptimeMillis);
                info.setOnStart(duration);
            }
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "recordOnStartBegin LaunchInfo is NULL!! <Activity is " + name + " >");
        }

    }

    public void recordOnStartEnd(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);

        if (info != null) {
            DurationInfo duration = info.getOnStart();
            long start;
            // The initialization flag makes this one-shot: start 2000 and end 2035 yield 35, and a
            // later onStart end for the same activity changes nothing.
            if (duration != null && !duration.isInitialization()) {
                start = duration.getStart();
                duration.setEnd(uptimeMillis);
                duration.setDuration(uptimeMillis - start);
                duration.setInitialization(true);
                info.setOnStart(duration);
            }
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "recordOnStartEnd LaunchInfo is NULL!! <Activity is " + name + " >");
        }

    }

    /**
     * Sets custom1 to a bare duration with no start or end; appendCustomReRender may later
     * overwrite the same slot.
     */
    public void appendCustomDuration1(Activity activity, long duration) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            DurationInfo durationInfo = new DurationInfo();
            durationInfo.setDuration(duration);
            info.setCustom1(durationInfo);
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "appendCustomDuration1 LaunchInfo is NULL!! <Activity is " + name + " >");
        }
    }

    public void appendCustomDuration2(Activity activity, long duration) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            DurationInfo durationInfo = new DurationInfo();
            durationInfo.setDuration(duration);
            info.setCustom2(durationInfo);
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "appendCustomDuration2 LaunchInfo is NULL!! <Activity is " + name + " >");
        }
    }

    /**
     * A null activity is ignored; each call replaces the stored request with a new one holding
     * only the duration.
     */
    public void appendNetworkDuration(Activity activity, long duration) {
        if (activity == null) {
            return;
        }
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            Request request = new Request();
            request.setDuration(duration);
            info.setRequest(request);
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "appendNetworkDuration LaunchInfo is NULL!! <Activity is " + name + " >");
        }

    }

    /**
     * Foreground time runs from the onResume start to this pause and is stored on the first pause
     * only; if onResume was never recorded, nothing is stored and a later pause tries again.
     */
    public void activityOnPause(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info == null) {
            LogX.e("HaiShen/APM", SUB_TAG, "activityOnPause LaunchInfo is NULL!! <Activity is " + name + " >");
            return;
        }
        if (info.getForegroundTime() == null) {
            ForegroundTime foregroundTime = new ForegroundTime();
            long start;
            if (info.getOnResume() != null) {
                start = info.getOnResume().getStart();
                foregroundTime.setStart(start);
                foregroundTime.setEnd(uptimeMillis);
                foregroundTime.setDuration(uptimeMillis - start);
                info.setForegroundTime(foregroundTime);
            } else {
                LogX.e("HaiShen/APM", SUB_TAG, "OnResume is NULL!! <Activity is " + getActivityKey(activity) + " >");
            }
        }

        mActivitys.put(name, info);
    }

    //添加从onCreate开始到当前的自定义时间Duration
    private void appendCustomReRender(Object activity) {
        long endTime = SystemClock.uptimeMillis();
        final String key = getIdentifyKey(activity);

        ActivityLaunchInfo info = mActivitys.get(key);

        if (info == null) {
            LogX.e("HaiShen/APM", SUB_TAG, "appendCustomDuration1 LaunchInfo is NULL!! <Activity is " + key + " >");
            return;
        }

        // Depends on onCreate having been recorded for this key; custom1 then spans from that
        // start to now, replacing any value set by appendCustomDuration1.
        long start = info.getOnCreate().getStart();
        DurationInfo durationInfo = new DurationInfo(start, endTime);
        info.setCustom1(durationInfo);
        mActivitys.put(key, info);
    }

    //在下一次界面刷新后记录
    public void appendRerenderComplete(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The Runnable goes onto the decor view's queue, so it runs on the UI thread after
        // messages already queued, and its end time is taken then rather than now.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                recordRerenderComplete(activity);
            }
        });
    }

    /**
     * Ignores uptimeMillis; the end time comes from SystemClock when the rerender is recorded.
     */
    @Deprecated
    public void recordRerenderComplete(final Activity activity, long uptimeMillis) {
        recordRerenderComplete(activity);
    }


    public void recordRerenderComplete(final Activity activity) {
        appendCustomReRender(activity);
    }

    public void recordFullyDrawnCompleted(String key, long uptimeMillis) {
        ActivityLaunchInfo info = mActivitys.get(key);
        if (info == null) {
            LogX.e("HaiShen/APM", SUB_TAG, "recordRerenderComplete LaunchInfo is NULL!! <Activity is " + key + " >");
            return;
        }

        // One-shot: once a ReRender exists, later calls only log a warning.
        if (info.getReRender() != null) {
            LogX.w("HaiShen/APM", SUB_TAG, "recordRerenderComplete LaunchInfo rerender is not NULL!! <Activity is " + key + " >");
            return;
        }
        ReRender reRender = new ReRender();
        long start = info.getOnCreate().getStart();
        reRender.setStart(start);
        // Example: onCreate start 5000 and uptimeMillis 5800 give a cost of 800, stored both as
        // the rerender duration and as the total cost.
        long cost = uptimeMillis - start;
        reRender.setDuration(cost);
        reRender.setEnd(uptimeMillis);

        info.setReRender(reRender);
        info.setTotalCost(cost);
        mActivitys.put(key, info);
    }

    public void activityRenderEnd(Activity activity, long renderEnd) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info == null) {
            LogX.e("HaiShen/APM", SUB_TAG, "activityRenderEnd LaunchInfo is NULL!! <Activity is " + name + " >");
            return;
        }

        // Not guarded, so each call overwrites; first-frame cost is measured from onCreate start,
        // e.g. 5000 to 5320 gives 320.
        info.setFirstFrameEndTime(renderEnd);
        info.setFirstFrameCost(renderEnd - info.getOnCreate().getStart());
        mActivitys.put(name, info);
    }

    public void recordOnResumeBegin(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            // Only the first onResume gets a start; later resumes reuse it, which also fixes the
            // foreground start used by activityOnPause.
            if (info.getOnResume() == null) {
                DurationInfo duration = new DurationInfo();
                duration.setStart(uptimeMillis);
                info.setOnResume(duration);
            }

            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "recordOnResumeBegin LaunchInfo is NULL!! <Activity is " + name + " >");
        }
    }

    public void recordOnResumeEnd(Activity activity, long uptimeMillis) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            DurationInfo duration = info.getOnResume();
            // One-shot like onStart; once completed, later onResume ends fall into the else branch
            // and log even though a duration exists.
            if (duration != null && !duration.isInitialization()) {
                duration.setEnd(uptimeMillis);
                duration.setDuration(duration.getEnd() - duration.getStart());
                duration.setInitialization(true);
                info.setOnResume(duration);
            } else {
                LogX.e("HaiShen/APM", SUB_TAG, "OnResume is NULL!! <Activity is " + getActivityKey(activity) + " >");
            }
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "recordOnResumeEnd LaunchInfo is NULL!! <Activity is " + name + " >");
        }

    }

    public void onStopUpload(Activity activity) {
        String name = getActivityKey(activity);
        ActivityLaunchInfo info = mActivitys.get(name);
        if (info != null) {
            // Tags the record as a page load before the size check.
            info.setType("page_load");
            mActivitys.put(name, info);
        } else {
            LogX.e("HaiShen/APM", SUB_TAG, "onStopUpload LaunchInfo is NULL!! <Activity is " + name + " >");
        }
        // Counts map entries beyond the uploaded set: with 10 records and 2 uploaded, 10 - 2 = 8
        // meets the threshold and the whole map plus the set go to UploadClient.
        if (mActivitys.size() - mUploadedPages.size() >= UPLOAD_NUM) {
            UploadClient.upload(mActivitys, mUploadedPages);
        }
    }

    /**
     * The Keep annotation stops code shrinking from removing or renaming this method.
     */
    @Keep
    public void simpleUpload(ActivityLaunchInfo info) {
        // A missing type defaults to page_load; the record is then stored under its name plus the
        // current uptime, so each call adds a separate entry unless two calls for the same name
        // fall in the same millisecond, where the later one replaces the earlier.
        if (TextUtils.isEmpty(info.getType())) {
            info.setType("page_load");
        }
        // NOTE, 实际上uptimeMillis不是绝对时间，此处不影响.
        mActivitys.put(info.getName() + "-" + SystemClock.uptimeMillis(), info);
    }

    /**
     * Returns the live record object, or null when nothing was recorded for this instance.
     */
    public ActivityLaunchInfo getActivityLaunchInfo(Activity activity) {
        return mActivitys.get(getActivityKey(activity));
    }

    public ActivityLaunchInfo getActivityLaunchInfo(String key) {
        return mActivitys.get(key);
    }
}
