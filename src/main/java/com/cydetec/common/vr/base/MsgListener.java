/*
 * Mirrors the parameters of BroadcastReceiver.onReceive: the receiving Context and the delivered
 * Intent.
 */
package com.cydetec.common.vr.base;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the local broadcasts sent to a VR service's message action.
 */
public interface MsgListener {
    void onReceive(Context context, Intent intent);
}
