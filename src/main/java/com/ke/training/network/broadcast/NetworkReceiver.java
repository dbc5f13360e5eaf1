/*
 * Listens for connectivity broadcasts, asks NetworkUtil for the connection type, and tells a
 * single observer only when that type changes. Type 5 is reported as connected with 1, type 1 as
 * connected with 2, and any other type as disconnected with 0.
 */
package com.ke.training.network.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cydetec.common.utils.base.NetworkUtil;

public class NetworkReceiver extends BroadcastReceiver {
    private NetStateChangeObserver netStateChangeObserver;
    /**
     * Holds the last type passed to the observer; it stays -1 until the first notification.
     */
    private int mType = -1;

    public void setNetStateChangeObserver(NetStateChangeObserver netStateChangeObserver) {
        this.netStateChangeObserver = netStateChangeObserver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int type = NetworkUtil.getConnectionTypeNew(context);
            notifyObservers(type);
        }
    }

    private void notifyObservers(int type) {
        if (mType == type)
            return;
        // Returning before mType is stored means a type seen while no observer is set is still
        // delivered once an observer is set and that type is seen again.
        if (netStateChangeObserver == null) {
            return;
        }
        mType = type;
        if (type == 5) {
            netStateChangeObserver.getConnectStatus(true, 1);
        } else if (type == 1) {
            netStateChangeObserver.getConnectStatus(true, 2);
        } else {
            netStateChangeObserver.getConnectStatus(false, 0);
        }
    }

    public interface NetStateChangeObserver {
        void getConnectStatus(boolean isConnected, int type);
    }
}
