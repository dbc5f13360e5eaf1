/*
 * Stores, for each pair of screen name and permission, the time that permission was last denied
 * there. A later check tells whether a whole request falls within 48 hours of such denials.
 * recordDenied writes these times into the SharedPreferences it is given, and isOverFrequency
 * reads them back for every permission of a request.
 */
package com.torneza.ljpermission;

import android.content.SharedPreferences;

/**
 * Keeps a screen from asking the system again for permissions that the user just denied there: a
 * request is over the frequency when every permission of it was denied on that screen within the
 * last 48 hours (LjPermissionUtil.forceIgnoreFrequencyManage turns this off).
 */
final class FrequencyManager {

    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    static final long WINDOW_MILLIS = 48L * 60 * 60 * 1000;

    static boolean forceIgnored = false;

    private FrequencyManager() {
    }

    /**
     * For example, screen com.a.Main and permission CAMERA give the key com.a.Main|CAMERA.
     */
    private static String key(String activityName, String permission) {
        return activityName + "|" + permission;
    }

    static boolean isOverFrequency(String activityName, String[] permissions, SharedPreferences preferences) {
        // An empty request or a missing store never counts as over the frequency.
        if (forceIgnored || preferences == null || permissions == null || permissions.length == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (String permission : permissions) {
            long deniedAt = preferences.getLong(key(activityName, permission), 0);
            // One permission that was never denied (stored as 0) or was denied more than 48 hours
            // ago lets the whole request through. For example, denials 47 h and 49 h ago give
            // false. A stored time later than now gives a negative difference, which counts as
            // recent.
            if (deniedAt <= 0 || now - deniedAt > WINDOW_MILLIS) {
                return false;
            }
        }
        return true;
    }

    /** Notes that the user denied the permission on the screen now. */
    static void recordDenied(String activityName, String permission, SharedPreferences preferences) {
        if (preferences != null) {
            preferences.edit().putLong(key(activityName, permission), System.currentTimeMillis()).apply();
        }
    }
}
