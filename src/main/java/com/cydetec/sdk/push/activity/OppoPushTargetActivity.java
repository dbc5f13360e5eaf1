/*
 * Copies every extra of the launching intent into a map and round-trips that map through JSON into
 * a PushPayload. It then hands the payload to PushUtil.dispatchPush tagged "oppo" and finishes. It
 * exits early when there are no extras, when the map is empty, or when parsing gives null.
 */
package com.cydetec.sdk.push.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.PushUtil;

import java.util.HashMap;
import java.util.Map;

public class OppoPushTargetActivity extends FragmentActivity {

    private static final String TAG = "OppoPushTargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.d(TAG, "onCreate");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // Every extra is copied whatever its key, so unrelated extras also end up in the JSON.
        Map<String, Object> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            data.put(key, value);
            LogImpl.d(TAG, "key=" + key + ",value=" + value);
        }
        if (data.isEmpty()) {
            finish();
            return;
        }
        // The serialize-then-parse step lets values reach PushPayload fields only under keys
        // matching its JSON names, such as title or sound_name.
        String json = JsonTools.toJson((Object) data);
        PushPayload payload = JsonTools.fromJson(json, PushPayload.class);
        if (payload == null) {
            finish();
            return;
        }
        // This path passes false, while the GeTui path passes true.
        PushUtil.dispatchPush(payload, false, "oppo");
        finish();
    }

}
