/*
 * Static helpers: one returns the text after the first "data=" in a URL, and the other reports
 * whether a package is installed by querying the package manager.
 */
package app.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PayUrlParser {
    public static String extractDataParam(String url) {
        // Null, empty and shorter-than-six-character inputs return null before any search.
        if (TextUtils.isEmpty(url) || url.length() < 6) {
            return null;
        }
        int index = url.indexOf("data=");
        if (index < 0) {
            return null;
        }
        // Adds five, the length of "data=", so "a?data=xyz" yields "xyz"; a URL ending in "data="
        // yields an empty string.
        return url.substring(index + 5);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException is swallowed and leaves packageInfo null, so the method
            // returns false.
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
