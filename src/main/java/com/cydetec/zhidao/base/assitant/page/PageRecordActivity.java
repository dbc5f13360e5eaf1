/*
 * Snapshots the activity stack once in onCreate. toRecord turns each activity into a
 * PageRecordBean of names and params, which is then printed as a text block into a single
 * TextView. Fragment details exist only for FragmentActivity pages, and params only when the
 * intent carries extras, so the sections of a record vary from page to page.
 */
package com.cydetec.zhidao.base.assitant.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;

import app.stack.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug tool: the pages that app.stack.ActivityStack holds (top first; app.ui.ViewTracker records them in debug
 * builds, leaving out this screen and the debug tools as ActivityRecordManager, its other copy, would), each with its fragments, the
 * fragments shown now, and the params it was opened with.
 */
public class PageRecordActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_record_list);
        TextView content = findViewById(R.id.debug_record_content);
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        if (activities.isEmpty()) {
            content.setText(R.string.debug_page_empty);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Iterates from the list's last entry to its first, which prints the top page first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            PageRecordBean record = toRecord(activities.get(i));
            sb.append(record.getActivityName()).append('\n');
            // Null unless toRecord saw a FragmentActivity. In that case the visible list is
            // printed even when it is empty, as [].
            if (record.getFragmentListName() != null) {
                sb.append("fragments: ").append(record.getFragmentListName()).append('\n');
                sb.append("visible: ").append(record.getCurrentFragmentListName()).append('\n');
            }
            if (record.getBundleParams() != null) {
                sb.append("params: ").append(record.getBundleParams()).append('\n');
            }
            sb.append('\n');
        }
        content.setText(sb.toString());
    }

    private static PageRecordBean toRecord(Activity activity) {
        PageRecordBean record = new PageRecordBean();
        // The full class name with its package, while the fragments below use simple names only.
        record.setActivityName(activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            List<String> all = new ArrayList<>();
            List<String> visible = new ArrayList<>();
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                all.add(fragment.getClass().getSimpleName());
                // Only the fragments visible now go into the second list. Both lists become text
                // through toString, for example [A, B].
                if (fragment.isVisible()) {
                    visible.add(fragment.getClass().getSimpleName());
                }
            }
            record.setFragmentListName(all.toString());
            record.setCurrentFragmentListName(visible.toString());
        }
        // An activity may have no intent, and then no params are recorded.
        Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        if (extras != null) {
            StringBuilder params = new StringBuilder();
            for (String key : extras.keySet()) {
                // Each pair becomes key=value followed by a semicolon, in the key set's order;
                // extras id=5 and tab=2 give id=5; tab=2;.
                params.append(key).append('=').append(extras.get(key)).append("; ");
            }
            record.setBundleParams(params.toString());
        }
        return record;
    }
}
