/*
 * Stand-in for Tencent Mars (long-link network SDK), whose servers cannot be had here. Only the members
 * the app calls. There is no long-link server: a task ends at once with a local error.
 */
package com.tencent.mars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseEvent {
    /** Network change broadcasts: Mars would reconnect; there is nothing to reconnect here. */
    public static class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private static boolean sForeground;

    /**
     * Only records the flag; nothing is passed on to a network stack.
     */
    public static void onForeground(boolean foreground) {
        sForeground = foreground;
    }
}
