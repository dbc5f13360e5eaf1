/*
 * Shows a course's pictures in a list and tracks how long they are viewed. The title and the
 * pictures arrive as intent extras, with the pictures as a JSON string that Gson turns into a
 * PicInfo list for the adapter. A PptTimeTracker is started in onStart and stopped in onStop once
 * the app leaves the foreground, the screen locks or the activity finishes. The tracker reports
 * progress through onPlayProgress, which republishes it on the event bus.
 */
package com.cydetec.zhidao.module.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBusKt;

import app.event.MediaEvent;

import app.base2.BaseActivity;

import app.channel.adapter.CoursePicAdapter;

import stats.PlayProgressCallback;

import analytics.PptTimeTracker;

import app.share.ClickUtil;

public class CoursePicListActivity extends BaseActivity
        implements View.OnClickListener, PlayProgressCallback {
    private ListView listView;
    private CoursePicAdapter adapter;
    private List<CourseDetailInfo.PicInfo> picList = new ArrayList<>();
    private int resourceId;
    private PptTimeTracker trackHelper;

    @Override
    public void onPlayProgress(int type, int timestamp) {
        MediaEvent event = new MediaEvent("ppt_track");
        event.setType(type);
        event.setTimestamp(timestamp);
        EventBusKt.postEvent(event);
    }

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cpl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_pic_list);
        listView = findViewById(R.id.cpl_list);
        adapter = new CoursePicAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.cpl_back).setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        TextView titleText = findViewById(R.id.cpl_title);
        titleText.setText(title);
        // Defaults to -1 when the extra is absent, and that value is passed to the tracker
        // unchanged.
        resourceId = getIntent().getIntExtra("resourceId", -1);
        String pics = getIntent().getStringExtra("coursePics");
        // The TypeToken preserves the generic element type, so Gson builds PicInfo objects rather
        // than plain maps; the parsed list replaces the empty initial list.
        picList = GsonUtil.getGson().fromJson(pics, new TypeToken<List<CourseDetailInfo.PicInfo>>() {
        }.getType());
        adapter.addItems(picList);
        adapter.notifyDataSetChanged();
        trackHelper = new PptTimeTracker();
        // The listener is set right after the tracker is created, before onStart starts it.
        trackHelper.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackHelper.start(resourceId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tracker stops only when one of these conditions holds; otherwise it keeps running
        // through onStop until a later onStart calls start again.
        if (ClickUtil.isInBackground(hostContext)
                || !ClickUtil.isForeground(hostContext)
                || ClickUtil.isLocked(hostContext)
                || isFinishing()) {
            trackHelper.stop(resourceId);
        }
    }
}
