/*
 * Throttles clicks through one timestamp shared by every caller in the process. Whether
 * user-facing work should wait comes from combining the foreground-process check with the lock
 * state from AppInfoUtil. It also checks the notification setting and hands a package file to the
 * system installer.
 */
package app.share;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.util.List;

/**
 * Click throttling, and whether the app is in front of the user.
 */
public class ClickUtil {

    public static final int DEFAULT_INTERVAL = 800;
    /**
     * Shared by all screens and buttons, so an accepted click anywhere throttles the next click
     * everywhere; zero means no click yet.
     */
    private static long sLastClickTime;

    /** True when the previous click was less than the interval ago; the click is then to be dropped. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // The first click is never fast. With an interval of 800, a click accepted at 1000 drops
        // one at 1500, and one at 1850 is accepted, because dropped clicks leave the timestamp
        // alone.
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < interval;
        if (!fast) {
            sLastClickTime = now;
        }
        return fast;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    /** Whether one of this app's processes is the foreground one. */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name counts, so a process running
            // under another name is ignored; the first match decides.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isInBackground(Context context) {
        return !isForeground(context);
    }

    public static boolean isLocked(Context context) {
        return context != null && AppInfoUtil.isLocked(context);
    }

    /** Work meant for the user waits while the app is in the background or the screen is locked. */
    public static boolean shouldDefer(Context context) {
        // A null context counts as background, so shouldDefer is then true.
        return isInBackground(context) || isLocked(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Hands the downloaded package to the system installer. */
    public static void installApk(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the grant flag passes read
        // access on the data URI to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
