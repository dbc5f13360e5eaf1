/*
 * Shows the cached experiment flags when the screen opens and fetches them again on request,
 * writing the result into one TextView. Both actions read ABTestApi's static state directly, so
 * each first checks that an API instance exists.
 */
package com.cydetec.common.abtest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.abtest.internal.ABTestApi;
import com.cydetec.zhidao.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Debug tool: the experiment flags that the app holds (ABTestApi's cache), one "name = value" line
 * each, and a button that fetches them again from the server.
 */
public class ABTestDebugActivity extends FragmentActivity {
    private TextView mFlagsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abtest_debug);
        mFlagsView = findViewById(R.id.abtest_flags_tv);
        findViewById(R.id.abtest_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no API instance there is nothing to fetch with, so a message is shown
                // instead.
                if (ABTestApi.sCurrentApi == null) {
                    mFlagsView.setText(R.string.abtest_debug_not_started);
                    return;
                }
                // Registered before the fetch so that the result is shown on this screen.
                ABTestApi.setABTestCallback(new ABTestCallback() {
                    @Override
                    public void onResult(Map<String, String> flags) {
                        showFlags(flags);
                    }
                });
                ABTestApi.fetchABTestFlags(true);
            }
        });
        // Null is passed when there is no API instance, which shows the no-flags message.
        showFlags(ABTestApi.sCurrentApi == null ? null : ABTestApi.getCacheABTestFlags());
    }

    private void showFlags(Map<String, String> flags) {
        if (flags == null || flags.isEmpty()) {
            mFlagsView.setText(R.string.abtest_debug_no_flags);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the lines by flag name, so the order is the same on every
        // refresh.
        for (Map.Entry<String, String> entry : new TreeMap<>(flags).entrySet()) {
            sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        mFlagsView.setText(sb.toString());
    }
}
