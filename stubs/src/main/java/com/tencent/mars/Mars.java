/*
 * Stand-in for Tencent Mars (long-link network SDK), whose servers cannot be had here. Only the members
 * the app calls. There is no long-link server: a task ends at once with a local error.
 */
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

public class Mars {
    private static boolean sCreated;

    /**
     * Neither argument is kept, and nothing is loaded.
     */
    public static void init(Context context, Handler handler) {}

    public static void onCreate(boolean first) {
        sCreated = true;
    }

    public static void onDestroy() {
        sCreated = false;
    }
}
