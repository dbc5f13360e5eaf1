/*
 * Tracks the device's network type from connectivity broadcasts and asks LJIPManager to refresh
 * public IP info when the type changes. Callers get the shared instance from getInstance, add
 * actions with addFilter, then call register, which keeps the context and registers with the
 * filter built so far. onReceive hands each broadcast to handleEvents, which compares the
 * getNetworkType label with the stored one. The methods that touch the filter, the stored context
 * and the stored type are synchronized on the instance.
 */
package com.cydetec.common.utils.ip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Desc: broadcast receiver to listen network change.
 * <p/>
 */

public class LJIPBroadcastReceiver extends BroadcastReceiver {

    /**
     * Lazily created by getInstance with double-checked locking; volatile so a thread that sees a
     * non-null reference also sees the finished object.
     */
    private static volatile LJIPBroadcastReceiver mSelf;
    private IntentFilter mIntentFilter = new IntentFilter();
    private Context mContext;
    /**
     * Cleared by the first connectivity broadcast and never set back, so registering again does
     * not skip another broadcast.
     */
    private boolean isFirst = true;
    /**
     * Last label from getNetworkType; null before any change is handled and after a broadcast that
     * found no active network.
     */
    private String mNetworkType;

    public static LJIPBroadcastReceiver getInstance() {
        if (mSelf == null) {
            synchronized (LJIPBroadcastReceiver.class) {
                if (mSelf == null) {
                    mSelf = new LJIPBroadcastReceiver();
                }
            }
        }

        return mSelf;
    }

    /**
     * Returns null when there is no active network, "WIFI" for Wi-Fi, a radio label for mobile,
     * and "unknown" in three cases: another connection type, mobile with no TelephonyManager, or
     * any throw.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return null;
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    int networkType = telephonyManager.getNetworkType();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "GPRS";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "EDGE";
                        case /** TelephonyManager.NETWORK_TYPE_EVDO_B **/12:
                            return "EVDO_B";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "EVDO_0";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "EVDO_A";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "UMTS";
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "1xRTT";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "HSDPA";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "HSPA";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "HSUPA";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "CDMA";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "LTE";
                        /** TelephonyManager.NETWORK_TYPE_EHRPD **/
                        case 14:
                            return "eHRPD";
                        /** TelephonyManager.NETWORK_TYPE_HSPAP **/
                        case 15:
                            return "HSPA+";
                        /** TelephonyManager.NETWORK_TYPE_IDEN **/
                        case 11:
                            return "iDen";
                        // Any unlisted mobile code n becomes "MOBILE(n)", so an unrecognised radio
                        // still gets a distinct label that can be compared.
                        default:
                            return "MOBILE(" + networkType + ")";
                    }
                }
            }
        } catch (Throwable e) {
            LJIPLog.i("getNetworkType exception:%s", e.toString());
        }

        return "unknown";
    }

    /**
     * Returns false only for a null context or intent, and other actions are accepted with no
     * effect. The network is read through mContext from register, not through the broadcast's
     * context.
     */
    private synchronized boolean handleEvents(Context context, Intent intent) {
        if (null == context || null == intent) {
            return false;
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The first connectivity broadcast only clears the flag and mNetworkType stays null.
            // The next broadcast that finds a network therefore compares against null and always
            // triggers an update.
            if (isFirst) {
                isFirst = false;
            } else {
                String currentNetwork = getNetworkType(mContext);
                LJIPLog.i("network %s changed to %s", mNetworkType, currentNetwork);

                // Clearing the stored type makes any later network count as a change. Example:
                // WIFI, then no network, then WIFI again triggers a second update.
                if (currentNetwork == null) {
                    // no active network
                    mNetworkType = null;
                } else {
                    String lastNetwork = mNetworkType;
                    mNetworkType = currentNetwork;

                    // Only a differing label triggers the refresh; two broadcasts in a row that
                    // both read "LTE" do nothing.
                    if (!mNetworkType.equals(lastNetwork)) {
                        LJIPLog.i("try to update public ip info.");
                        LJIPManager.getInstance(mContext.getApplicationContext())
                                .updateIPInfo();
                    }
                }
            }
        }

        return true;
    }

    /**
     * A duplicate action is not added again, though the log line still fires.
     */
    public synchronized void addFilter(String action) {
        if (!mIntentFilter.hasAction(action)) {
            mIntentFilter.addAction(action);
        }

        LJIPLog.i("add action %s", action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Catching here keeps an exception from handleEvents out of the receiver callback; the
        // exception is logged in debug mode and the broadcast is dropped.
        try {
            handleEvents(context, intent);
        } catch (Throwable e) {
            LJIPLog.w("Broadcast receiver onReceive exception:%s", e.toString());
        }
    }

    /**
     * mContext is stored before registering because handleEvents reads the network through it. A
     * failure to register is logged, not thrown.
     */
    public synchronized void register(Context context) {
        mContext = context;
        try {
            LJIPLog.i("Register broadcast.");
            context.registerReceiver(mSelf, mIntentFilter);
        } catch (Throwable e) {
            LJIPLog.w("Register broadcast exception:%s", e.toString());
        }
    }

    public synchronized void unregister(Context context) {
        try {
            LJIPLog.i("Unregister broadcast.");
            context.unregisterReceiver(this);
            mContext = context;
        } catch (Throwable e) {
            LJIPLog.w("Unregister broadcast exception:%s", e.toString());
        }
    }
}
