/*
 * Turns each item into JSON, adds the user and device ids, and hands the text to the network
 * proxy's real-time hook.
 */
package com.cydetec.common.log.logx;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each item at once (debug builds), with the user and device of the base params.
 */
public class RealTimeSender implements InLogfacade {
    private static final String TAG = "RealTimeSender";
    private final LogNetworkProxy mNetworkProxy;
    private final LogZBaseParams mBaseParams;

    public RealTimeSender(LogNetworkProxy networkProxy, LogZBaseParams baseParams) {
        mNetworkProxy = networkProxy;
        mBaseParams = baseParams;
    }

    @Override
    public void onWriteLog(LogZItem item) {
        // Without an item or a proxy, nothing is built or sent.
        if (item == null || mNetworkProxy == null) {
            return;
        }
        try {
            JSONObject json = item.toJSONObject();
            // Without base params the item's own JSON is sent as is. With them, only userId and
            // deviceId are added, fewer fields than buildLogItemWithSysInfo puts into a file line.
            if (mBaseParams != null) {
                json.put("userId", mBaseParams.getUserId());
                json.put("deviceId", mBaseParams.getDeviceId());
            }
            mNetworkProxy.onRealTimeLog(json.toString());
        } catch (JSONException e) {
            Log.w(TAG, "onWriteLog", e);
        }
    }
}
