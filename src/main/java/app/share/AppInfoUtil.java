/*
 * Static lookups with no cached state: each call asks the PackageManager or Build again. The
 * no-argument forms use AppGlobals' context, and the version, channel and signature lookups return
 * "", "official" or "" instead of throwing when the context is null or the package can't be found.
 */
package app.share;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;

import app.base2.AppGlobals;

import com.cydetec.common.utils.device.DeviceUtil;

import java.security.MessageDigest;

/**
 * The app's version, channel, signature and agent strings, and the device's names.
 */
public class AppInfoUtil {

    public static final String DEFAULT_CHANNEL = "official";

    /**
     * The flags choose the extra data that the PackageManager fills in, e.g. GET_SIGNATURES for
     * getSignature, while 0 gives only the basic fields.
     */
    private static PackageInfo packageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // A package without a versionName gives "" rather than null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getVersionName(AppGlobals.getContext());
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** The "CHANNEL" meta-data of the manifest's application, or "official". */
    public static String getChannel(Context context) {
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Android reads numeric meta-data values as numbers, so the value goes through
            // String.valueOf: a manifest value of 5 comes back as "5" rather than failing a cast.
            Object channel = meta == null ? null : meta.get("CHANNEL");
            return channel == null ? DEFAULT_CHANNEL : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static String getChannel() {
        return getChannel(AppGlobals.getContext());
    }

    public static String getDeviceId() {
        return DeviceUtil.getDeviceID(AppGlobals.getContext());
    }

    public static String getAppDeviceId() {
        return DeviceUtil.getUUID(AppGlobals.getContext());
    }

    /** The app's own device id (kept by the app), as the data reports send it. */
    public static String getDeviceUuid(Context context) {
        return DeviceUtil.getUUID(context);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** "ZDApp/1.0.0" style: the product's prefix and the version. */
    public static String getUaSegment(Context context) {
        // The prefix is used as is, so any separator such as the slash must be part of it; a null
        // context gives the prefix alone.
        return AppGlobals.getUserAgentPrefix() + getVersionName(context);
    }

    public static String getUserAgent(Context context) {
        String system = System.getProperty("http.agent");
        // The system agent comes first, then one space and the app segment; with no http.agent
        // property, only the segment is returned.
        return (system == null ? "" : system + " ") + getUaSegment(context);
    }

    /** The agent string that the requests carry as User-Agent and X-App-Info. */
    public static String getAppInfo(Context context) {
        // The app segment comes first, then the OS release, device model and channel in
        // parentheses, separated by "; ".
        return getUaSegment(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
                + getChannel(context) + ")";
    }

    /** File name prefix of a downloaded installer. */
    public static String getAppPrefix(Context context) {
        return AppGlobals.getProductName() + "_";
    }

    /** SHA-1 of the app's signing certificate in hex, or "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            // Only the first certificate in the array is hashed.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is printed as two lowercase hex digits, negative bytes included (-1
                // gives "ff"), so the 20-byte digest becomes 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppSignature() {
        return getSignature(AppGlobals.getContext());
    }

    static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Package-private; true while the lock screen is showing, and false when the keyguard
        // service is unavailable.
        return km != null && km.isKeyguardLocked();
    }
}
