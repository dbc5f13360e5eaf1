/*
 * Reads the kept crashes from CrashManager once in onCreate and writes them as one block of text
 * into a single TextView, or shows an empty message when there are none.
 */
package com.cydetec.zhidao.base.assitant.crash;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Debug tool: the crashes that CrashManager kept (newest first), each with its time, message and
 * stack.
 */
public class CrashListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_record_list);
        TextView content = findViewById(R.id.debug_record_content);
        ArrayList<TestErrorInfoBean> crashes = CrashManager.INSTANCE.getCrash();
        if (crashes == null || crashes.isEmpty()) {
            content.setText(R.string.debug_crash_empty);
            return;
        }
        // Error times are taken as epoch milliseconds and shown in the device's locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        // Walks from the end of the list to its start, so the last stored crash is printed first.
        // Each entry is its time, message and stack, followed by a blank line.
        for (int i = crashes.size() - 1; i >= 0; i--) {
            TestErrorInfoBean crash = crashes.get(i);
            sb.append(format.format(new Date(crash.getErrorTime()))).append('\n')
                    .append(crash.getCrashMessage()).append('\n')
                    .append(crash.getStackTrace()).append("\n\n");
        }
        content.setText(sb.toString());
    }
}
