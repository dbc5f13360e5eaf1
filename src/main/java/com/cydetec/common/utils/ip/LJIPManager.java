/*
 * Lazily creates one manager bound to the application context. Creating it registers for
 * connectivity broadcasts and starts an IP lookup. The lookup's callback stores the trimmed IP and
 * its time in volatile fields that the getters read.
 */
package com.cydetec.common.utils.ip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

/**
 * Keeps the device's public IP: looks it up on start and again whenever LJIPBroadcastReceiver sees
 * the network type change.
 */
public class LJIPManager {

    private static volatile LJIPManager sInstance;
    private static boolean sDebugMode;

    private final Context mContext;
    private volatile String mPublicIp;
    private volatile long mUpdateTime;

    private LJIPManager(Context context) {
        mContext = context;
    }

    /** The first call registers the network change receiver and starts a lookup. */
    public static LJIPManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second check stops two threads each creating a manager and registering the receiver
        // twice.
        if (sInstance == null) {
            synchronized (LJIPManager.class) {
                if (sInstance == null) {
                    // Keeps the application context, so the singleton does not hold an Activity
                    // alive.
                    LJIPManager manager = new LJIPManager(context.getApplicationContext());
                    // Published before registration and the first lookup, so a getInstance call
                    // made during them returns this instance.
                    sInstance = manager;
                    LJIPBroadcastReceiver receiver = LJIPBroadcastReceiver.getInstance();
                    receiver.addFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    receiver.register(manager.mContext);
                    manager.updateIPInfo();
                }
            }
        }
        return sInstance;
    }

    public static boolean getDebugMode() {
        return sDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /** Looks the public IP up again; a failed lookup keeps the last known one. */
    public void updateIPInfo() {
        LJIPConvertClient.fetchIPInfo(new LJIPInfoCallback() {
            @Override
            public void onIPResult(String ip) {
                // Null or empty results are ignored, so getPublicIP stays null until the first
                // success and getUpdateTime stays 0.
                if (!TextUtils.isEmpty(ip)) {
                    mPublicIp = ip.trim();
                    mUpdateTime = System.currentTimeMillis();
                    LJIPLog.i("public ip updated: %s", mPublicIp);
                }
            }
        });
    }

    public String getPublicIP() {
        return mPublicIp;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }
}
