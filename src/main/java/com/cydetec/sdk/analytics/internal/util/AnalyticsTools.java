/*
 * Static helpers for analytics code: null-argument checks, per-thread timestamp formatting,
 * class-name and page-identifier lookups passed on to DigTools, and finding the Activity a View
 * belongs to. getCurrentActivity tries three sources in order and stops at the first non-null
 * result: the View's context chain, then an Activity registered in AnalyticsStateManager under the
 * View's activity id, then the state manager's current or previous Activity. The only state held
 * here is the per-thread date formatter.
 */
package com.cydetec.sdk.analytics.internal.util;

import static com.cydetec.common.dig.analytics.utils.LJAnalyticsLog.LOG;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.analytics.AnalyticsStateManager;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsTools {
    private static final String TAG = "AnalyticsTools";

    /**
     * Throwing, not just being private, means even a reflective call cannot create an instance.
     */
    private AnalyticsTools() {
        throw new AssertionError("No instance");
    }

    /**
     * Returns arg unchanged so a caller can check and assign in one expression; null raises
     * IllegalArgumentException, not NullPointerException.
     */
    @NonNull
    public static <T> T requireParamNonNull(@Nullable T arg) {
        if (arg == null) {
            throw new IllegalArgumentException("arg is null");
        }
        return arg;
    }

    /**
     * The message names the argument, so argName "view" gives "view is null".
     */
    @NonNull
    public static <T> T requireParamNonNull(@Nullable T arg, String argName) {
        if (arg == null) {
            throw new IllegalArgumentException(argName + " is null");
        }
        return arg;
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
     * first get(); Locale.ROOT keeps digits ASCII whatever the device locale.
     */
    private static final ThreadLocal<SimpleDateFormat> sFormalDateTimeFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        }
    };

    /**
     * time is epoch milliseconds, formatted in the default time zone, so 0 in a UTC zone gives
     * "1970-01-01 00:00:00".
     */
    public static String formatFormalTime(long time) {
        return sFormalDateTimeFormatter.get().format(new Date(time));
    }

    public static String getClassName(@NonNull Object obj) {
        return DigTools.getClassName(obj);
    }

    public static String getSimpleClassName(@NonNull Object obj) {
        return DigTools.getSimpleClassName(obj);
    }

    public static String getClassName(@NonNull Class<?> cls) {
        return DigTools.getClassName(cls);
    }

    public static String getSimpleClassName(@NonNull Class<?> cls) {
        return DigTools.getSimpleClassName(cls);
    }

    public static String getUiCodeOrClassName(@NonNull Object obj) {
        return getUiCodeImpl(obj);
    }

    /**
     * Wall-clock milliseconds, so a device clock change can make later events carry earlier times.
     */
    public static long getEventTime() {
        return System.currentTimeMillis();
    }

    public static String getUiCode(Activity activity) {
        return getUiCodeImpl(activity);
    }

    public static String getPid(Activity activity) {
        return getPidImpl(activity);
    }

    private static String getUiCodeImpl(Object obj) {
        return DigTools.getUiCodeImpl(obj);
    }

    public static String getPidImpl(Object obj) {
        return DigTools.getPidImpl(obj);
    }

    public static boolean isMultiPageActivity(Activity activity) {
        return DigTools.isMultiPageActivity(activity);
    }

    /**
     * The id depends only on the adapter object passed in, not on the RecyclerView that holds it.
     */
    public static String getRecyclerViewIdFromAdapter(RecyclerView.Adapter adapter) {
        return getUiCodeOrClassName(adapter);
    }

    /**
     * A null view is allowed: it skips the context step but still tries the id lookup and the
     * top-activity fallback, and null is returned only when all three fail.
     */
    @Nullable
    public static Activity getCurrentActivity(@Nullable View view) {
        Context context = null;
        Activity activity = null;
        if (view != null) {
            context = view.getContext();
            activity = getActivityFromContext(context);
        }

        if (activity == null) {
            // 根据 View 所在 Activity 的 ID 查找已注册的 Activity
            String activityId = AnalyticsUtils.getViewInActivityId(view);
            if (!TextUtils.isEmpty(activityId)) {
                activity = AnalyticsStateManager.getInstance().getActivityByActivityId(activityId);
            }
        }

        if (activity == null) {
            // 作为最后的尝试，从栈顶中获取 Activity
            activity = getActivityFromTopActivity();
        }

        if (LOG && activity == null) {
            // The base context is logged as well, which shows what a wrapper that led to no
            // Activity was holding.
            Context baseContext = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
            LJAnalyticsLog.e(TAG, String.format(Locale.ROOT, "can not find associated activity for view %s, context: %s, baseContext: %s",
                    getClassName(view), getClassName(context), getClassName(baseContext)));
        }

        return activity;
    }

    @Nullable
    private static Activity getActivityFromTopActivity() {
        AnalyticsStateManager activityStateManager = AnalyticsStateManager.getInstance();
        Activity activity = activityStateManager.getCurrentActivity();

        if (activity == null) {
            // 当前 Activity 为空时，若前一个 Activity 处于状态 5，则退而使用前一个 Activity
            if (LOG) {
                LJAnalyticsLog.w(TAG, "getTopActivity: curr:[%s, %s], prev:[%s, %s]", activityStateManager.getCurrentUiCode(), activityStateManager.getCurrentActivityClass(), activityStateManager.getPreviousUiCode(), activityStateManager.getPreviousActivityClass());
            }
            if (activityStateManager.getPreviousActivityState() == 5) {
                activity = activityStateManager.getPreviousActivity();
                if (LOG) {
                    LJAnalyticsLog.d(TAG, "get current activity from previous in paused state: %s", AnalyticsTools.getSimpleClassName(activity));
                }
            }
        }
        return activity;
    }

    @Nullable
    private static Activity getActivityFromContext(@Nullable Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
