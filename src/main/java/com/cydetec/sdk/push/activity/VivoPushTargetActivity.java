/*
 * Logs its creation and closes at once, without reading the launching intent or dispatching
 * anything.
 */
package com.cydetec.sdk.push.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.push.log.LogImpl;

public class VivoPushTargetActivity extends FragmentActivity {

    private static final String TAG = "VivoPushTargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogImpl.d(TAG, "onCreate");
        finish();
    }
}
