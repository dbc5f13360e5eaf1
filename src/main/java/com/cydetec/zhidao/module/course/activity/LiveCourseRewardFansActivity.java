/*
 * Shows who rewarded one live course. onCreate reads the course id and the teacher name from the
 * launching intent, wires the back button and the list adapter, and then calls loadFans. loadFans
 * puts the base layout into its loading state and requests the reward fans for courseId. Its
 * callback switches the page to an error, empty or content state. Tapping the empty or error state
 * calls loadFans again, so every retry reuses the courseId read once in onCreate.
 */
package com.cydetec.zhidao.module.course.activity;

import app.share.BundleUtil;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.discovery.LiveRewardFansInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.channel.adapter.LiveRewardFansAdapter;

/**
 * The fans of a live course ("zdapp://zhidao/liveCourse/reward/fans", extras "id" the course,
 * "teacherName"): who rewarded it, ranked by amount, under the teacher's name.
 */
public class LiveCourseRewardFansActivity extends BaseActivity {
    private int courseId;
    private LiveRewardFansAdapter adapter;

    /** The page has its own bar (返回 and its title). */
    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course_reward_fans);
        // courseId is kept in a field because every reload in loadFans reads it again instead of
        // rereading the intent.
        courseId = BundleUtil.getInt(getIntent().getExtras(), 0, "id");
        String teacherName = getIntent().getStringExtra("teacherName");
        ((TextView) findViewById(R.id.lcrf_teacher_name)).setText(teacherName == null ? "" : teacherName);
        findViewById(R.id.lcrf_back).setOnClickListener(v -> finish());
        adapter = new LiveRewardFansAdapter(this);
        ((ListView) findViewById(R.id.lcrf_list)).setAdapter(adapter);
        loadFans();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    private void loadFans() {
        // Loading is shown before each request, so a retry from the empty or error state also
        // passes through the loading state.
        showLoading();
        CourseApiService api = RetrofitUtil.createService(CourseApiService.class);
        HttpRequestHelper.request(this, "LiveCourseRewardFans:getFans", api.getLiveRewardFans(courseId),
                new HttpCallback2<LiveRewardFansInfo>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // The callback can arrive after the activity has begun finishing, and this
                        // check keeps it from updating a page that is going away.
                        if (!isFinishing()) {
                            showErrorMessage(code.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(LiveRewardFansInfo info) {
                        if (isFinishing()) {
                            return;
                        }
                        // A null body, a null list and an empty list are all shown as the same
                        // empty message, and tapping that message calls onEmptyClick.
                        if (info == null || info.getFansList() == null || info.getFansList().isEmpty()) {
                            showEmptyMessage(getString(R.string.live_course_reward_fans_empty));
                            return;
                        }
                        // Only a non-empty list reaches the adapter, and the content state is
                        // shown only after the rows have been handed over.
                        adapter.replaceItems(info.getFansList(), true);
                        showContent();
                    }
                });
    }

    @Override
    public void onEmptyClick() {
        loadFans();
    }

    @Override
    public void onRetryClick() {
        loadFans();
    }
}
