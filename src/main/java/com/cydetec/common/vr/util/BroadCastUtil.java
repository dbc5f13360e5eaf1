/*
 * Sends a broadcast for the given action, carrying the data string in a bundle under the EXTRA
 * key, which receivers read it back by.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BroadCastUtil {
    public static final String EXTRA = "extra";

    public static void sendFinishActivityBroadcast(Context context, String action, String data) {
        Intent i = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA, data);
        i.putExtras(bundle);
        context.sendBroadcast(i);
    }
}
