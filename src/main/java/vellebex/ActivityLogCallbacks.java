/*
 * Logs each activity's creation and destruction, and detects when the app as a whole moves between
 * foreground and background by counting started activities. The counter goes up in
 * onActivityStarted and down in onActivityStopped. The start that lifts it from zero is logged as
 * a switch to the foreground, and the stop that brings it back to zero as a switch to the
 * background. Every log line goes through VelleBexUtil.logOnline with the same level and type.
 */
package vellebex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLogCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started but not yet stopped; no locking, since lifecycle callbacks
     * arrive on the main thread.
     */
    private int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            VelleBexUtil.logOnline(1, 2,
                    "VelleBexPage", "onActivityCreated=" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the 0 to 1 step logs: A starts (0 to 1,
        // logged), then B starts (1 to 2, silent).
        if (startedCount++ == 0) {
            if (activity != null) {
                VelleBexUtil.logOnline(1, 2, "VelleBexLifeCallback", "执行切换到前台的逻辑:" + activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value, so only the 1 to 0 step logs; moving between
        // activities starts the next before stopping the previous, so the count stays above zero.
        if (--startedCount == 0) {
            if (activity != null) {
                VelleBexUtil.logOnline(1, 2, "VelleBexLifeCallback", "执行切换到后台的逻辑:" + activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            VelleBexUtil.logOnline(1, 2,
                    "VelleBexPage", "onActivityDestroyed=" + activity.getClass().getName());
        }
    }
}
