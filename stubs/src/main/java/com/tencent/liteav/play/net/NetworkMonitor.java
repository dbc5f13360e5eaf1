// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells its callback when the active network changes, while it is started and needed. */
public class NetworkMonitor {
    public interface MonitorCallback {
        void onNetChange(NetworkInfo networkInfo);
    }

    private final Context context;
    private MonitorCallback callback;
    private boolean needMonitor = true;
    private boolean started;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (needMonitor && callback != null) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                callback.onNetChange(cm == null ? null : cm.getActiveNetworkInfo());
            }
        }
    };

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setMonitorCallback(MonitorCallback callback) {
        this.callback = callback;
    }

    public void needMonitor(boolean need) {
        this.needMonitor = need;
    }

    public boolean isNeedMonitor() {
        return needMonitor;
    }

    public void startMonitor() {
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopMonitor() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(receiver);
    }
}
