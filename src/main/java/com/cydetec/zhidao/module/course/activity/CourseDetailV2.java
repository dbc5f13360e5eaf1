package com.cydetec.zhidao.module.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseActivity;
import app.channel.adapter.TitledFragmentAdapter;
import app.channel.ui.CourseDetailContentsFragment;
import app.channel.ui.CourseIntroFragment;
import app.video.VideoQualityProvider;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeFormatter;

/**
 * A video course ("zdapp://zhidao/course/detail", extra "courseId"): a player over two tabs, the
 * introduction (with the course's score and the user's own, which opens the comment dialog) and the
 * catalogue, whose lessons play in the player when the course is free or bought, or when the lesson is a
 * free trial.
 */
public class CourseDetailV2 extends BaseActivity {
    private int courseId;
    private CourseDetailInfo courseInfo;
    private CourseApiService courseApi;
    private SuperPlayerView playerView;
    private ViewPager pager;
    private TextView titleView;
    private final CourseIntroFragment introFragment = new CourseIntroFragment();
    private final CourseDetailContentsFragment contentsFragment = new CourseDetailContentsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail_v2);
        courseId = getIntent().getIntExtra("courseId", 0);
        if (courseId == 0) {
            // A link's query ("...course/detail?courseId=101") hands the id on as text.
            courseId = TimeFormatter.parseId(getIntent().getStringExtra("courseId"));
        }
        courseApi = RetrofitUtil.createService(CourseApiService.class);
        initViews();
        loadDetail(true);
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    private void initViews() {
        titleView = findViewById(R.id.cdv2_title);
        findViewById(R.id.cdv2_back).setOnClickListener(v -> finish());
        playerView = findViewById(R.id.cdv2_player);
        pager = findViewById(R.id.cdv2_pager);
        introFragment.setListener(new CourseIntroFragment.ScoreActionListener() {
            @Override
            public boolean isHintAllowed() {
                return !isFinishing();
            }

            @Override
            public void openCommentEditor() {
                showCommentDialog();
            }
        });
        contentsFragment.setContentsListener(new CourseDetailContentsFragment.ContentsListener() {
            @Override
            public void onAllSectionsChanged() {
            }

            @Override
            public boolean canPlaySection() {
                return courseInfo != null;
            }

            @Override
            public void onSectionClicked(CourseDetailInfo.SectionResource lesson) {
                playLesson(lesson);
            }
        });
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(introFragment, getString(R.string.course_detail_tab_intro));
        adapter.addFragment(contentsFragment, getString(R.string.course_detail_tab_catalog));
        pager.setAdapter(adapter);
        final TextView introTab = findViewById(R.id.cdv2_tab_intro);
        final TextView catalogTab = findViewById(R.id.cdv2_tab_catalog);
        introTab.setOnClickListener(v -> pager.setCurrentItem(0));
        catalogTab.setOnClickListener(v -> pager.setCurrentItem(1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                introTab.setSelected(position == 0);
                catalogTab.setSelected(position == 1);
            }
        });
        introTab.setSelected(true);
    }

    /** With loading, the page shows its loading state and a failure replaces it with an error. */
    private void loadDetail(final boolean loading) {
        if (loading) {
            showLoading();
        }
        HttpRequestHelper.request(this, "CourseDetailV2:getDetailInfo", courseApi.getCourseDetailInfo(courseId),
                new HttpCallback2<CourseDetailInfo>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        if (isFinishing()) {
                            return;
                        }
                        if (!loading) {
                            ToastUtil.showToast(code.getMessage());
                        } else if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            showErrorMessage(getString(R.string.network_unconnected));
                        } else {
                            showErrorMessage(getString(R.string.course_detail_load_fail));
                        }
                    }

                    @Override
                    public void onSuccess(CourseDetailInfo info) {
                        if (isFinishing()) {
                            return;
                        }
                        if (info == null || info.getAppCourse() == null) {
                            showEmptyMessage(getString(R.string.course_detail_course_none));
                            return;
                        }
                        courseInfo = info;
                        showContent();
                        titleView.setText(info.getAppCourse().getName());
                        introFragment.setCourseDetail(info);
                        contentsFragment.setDetail(info);
                    }
                });
    }

    /** A lesson plays when the course is the user's (free or bought) or the lesson is a free trial. */
    private void playLesson(final CourseDetailInfo.SectionResource lesson) {
        if (courseInfo == null || lesson == null) {
            return;
        }
        if (!courseInfo.isAvailable() && lesson.getFree() != 1) {
            ToastUtil.showToast(getString(R.string.course_detail_no_permission));
            return;
        }
        playerView.displayLoading();
        VideoQualityProvider.getInstance().requestVodUrl(this, lesson.getFileId(), new HttpCallback2<VideoListBean>() {
            @Override
            public void onFailure(HttpCode code) {
                playerView.requestFail();
            }

            @Override
            public void onSuccess(VideoListBean list) {
                if (list == null || list.getList() == null || list.getList().isEmpty()) {
                    playerView.requestFail();
                    return;
                }
                ArrayList<TCVideoQulity> qualities = VideoQualityProvider.getInstance().buildVodQualities(list.getList());
                Bundle params = new Bundle();
                params.putString("title", lesson.getName());
                params.putInt("startTime", 0);
                params.putInt("resourceId", lesson.getId());
                playerView.startPlay(qualities, params);
            }
        });
    }

    /** The comment dialog with the star levels of course comments; a submitted score reloads the detail. */
    private void showCommentDialog() {
        if (courseInfo == null) {
            return;
        }
        HttpRequestHelper.request(this, "CourseDetailV2:getCommentItemData", courseApi.getCommentItemData(1),
                new HttpCallback2<List<CourseCommentInfo.Star>>() {
                    @Override
                    public void onSuccess(List<CourseCommentInfo.Star> stars) {
                        if (isFinishing() || stars == null) {
                            return;
                        }
                        CourseDetailInfo.Course course = courseInfo.getAppCourse();
                        CourseCommentDialog dialog = new CourseCommentDialog(CourseDetailV2.this);
                        dialog.show2(stars, 1, courseId, course.getLecturerAvatar(), course.getLecturerName(),
                                course.getLecturerJumpUserId(), score -> loadDetail(false));
                    }
                });
    }

    @Override
    public void onEmptyClick() {
        loadDetail(true);
    }

    @Override
    public void onRetryClick() {
        loadDetail(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        playerView.onDestroy();
        super.onDestroy();
    }
}
