/*
 * Keeps a process-wide list of live activities in push order, so the last element is the most
 * recently pushed one that has not been removed. BaseActivity pushes in onCreate and removes in
 * onDestroy, and LogoutReceiver reads top() and calls finishAll().
 */
package app.base2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityStack {

    private static List<Activity> activities = Collections.synchronizedList(new ArrayList<Activity>());

    public static void push(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Every listed activity is finished first and the list is then cleared, so later remove calls
     * from their onDestroy find nothing left to take out.
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }

        activities.clear();
    }

    public static Activity top() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * A null argument is never reported as top, even when the list is empty and top() also returns
     * null.
     */
    public static boolean isTop(Activity activity) {
        return activity != null && activity == top();
    }

}
