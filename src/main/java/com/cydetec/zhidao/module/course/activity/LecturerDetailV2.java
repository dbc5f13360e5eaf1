/*
 * Shows a lecturer profile page. It reads the lecturer and course ids from the launching intent
 * and loads the lecturer's base info through CourseApiService. On success it fills the cover
 * header and passes the data to an intro fragment and a course fragment shown as tabs in a
 * ViewPager. The embedded SuperPlayerView plays the lecturer's intro video, or a past video chosen
 * through a MediaEvent. Audio playback is stopped first, and the player is rotated to full screen.
 * The overlay title bar stays hidden while loading or showing content and appears only for the
 * empty and error states. Every exit path through the back controls sets result code 456.
 */
package com.cydetec.zhidao.module.course.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.channel.ui.LecturerIntroFragment;
import app.channel.ui.LecturerCourseFragment;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.course.LecturerBaseInfo;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.common.view.scrollview.AnchorScrollView;
import com.cydetec.zhidao.module.course.view.GradientRelativeLayout;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.tencent.liteav.play.SuperPlayerCallback;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.view.TCVideoQulity;

import app.share.TimeFormatter;

import app.audio2.AudioPlayManager;

import java.util.ArrayList;

import app.event.MediaEvent;
import com.cydetec.zhidao.base.util.NetworkUtils2;

import app.image2.ImageLoader2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.image.url.ImageUrlManager;

import com.cydetec.common.ui.utils.ToastUtil;

import app.video.VideoQualityProvider;

import app.base2.BaseActivity;

import app.channel.adapter.TitledFragmentAdapter;

/**
 * 讲师信息详情
 */
@Route(desc = "示例学堂-讲师详情",
        value = {"zdapp://zhidao/lecturer/detail", "zhidao://zhidaovip.com/lecturer/detail"})
public class LecturerDetailV2 extends BaseActivity implements SuperPlayerCallback, View.OnClickListener {
    // Read from the "lecturerId" extra in onCreate and used to request the lecturer info.
    private int lecturerId;
    private int courseId;
    private CourseApiService apiService;
    private FrameLayout briefLayout;
    private AnchorScrollView scrollView;
    private ViewPager viewPager;
    private ViewPagerTabLayout tabLayout;
    private TitledFragmentAdapter pagerAdapter;
    private LecturerIntroFragment introFragment;    // 简介
    private LecturerCourseFragment courseFragment;  // 所有课程
    private DefaultTitleBarStyle titleBarStyle;
    private SuperPlayerView playerView;
    private LecturerBaseInfo lecturer;
    // Stays -1 until the intro-video button is tapped. Player event 8 replays whatever id this
    // holds.
    private long fileId = -1;
    private ImageView backButton;

    public int getCourseId() {
        return courseId;
    }

    @Override
    public void showEmptyMessage(CharSequence message) {
        super.showEmptyMessage(message);
        // Without content the custom header is absent, so the overlay title bar is shown.
        setTitleBarVisible(true);
    }

    @Override
    public void showErrorMessage(String message) {
        super.showErrorMessage(message);
        setTitleBarVisible(true);
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    // The loading, empty and error states above need the base layout around the page.
    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        return super.createTitleBarBuilder()
                .setLayoutTag("overlay_layout");
    }

    @Override
    public void onRetryClick() {
        // Retry repeats the full info request.
        loadLecturerInfo();
    }

    /**
     * 嵌入标题栏
     *
     * @param style 嵌入的标题栏的引用
     */
    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        super.onTitleBarStyleReady(style);
        titleBarStyle = style;
        // Starts hidden. Only the empty and error states make it visible.
        titleBarStyle.setVisibility(View.GONE);
        titleBarStyle.setTitleTextView("讲师详情");
    }

    //设置显示内容的时候隐藏标题栏
    @Override
    public void showContent() {
        super.showContent();
        setTitleBarVisible(false);
    }

    //显示网络加载页面
    @Override
    public void showLoading() {
        super.showLoading();
        setTitleBarVisible(false);
    }

    //加载时隐藏标题栏
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        setTitleBarVisible(false);
    }

    private void setTitleBarVisible(boolean visible) {
        // The title bar style may not be ready yet when the loading methods first run, hence the
        // null check.
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews() {
        scrollView = findViewById(R.id.ld_scroll);
        backButton = findViewById(R.id.ld_title_back);
        backButton.setOnClickListener(this);
        // 171 dp, converted to pixels, is the scroll offset where the white back icon (drawn over
        // the cover) is swapped for the other back icon.
        final int threshold = ScreenUtil2.dp2px(171.0F);

        scrollView.setScrollListener(new AnchorScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollDy, int y) {
                if (y < threshold) {
                    backButton.setImageResource(R.mipmap.icon_back_white);
                } else {
                    backButton.setImageResource(R.mipmap.icon_offline_course_back);
                }
            }
        });

        //封面视频控制view
        briefLayout = (FrameLayout) findViewById(R.id.ld_brief);
        // The layout is inflated with no parent, so it carries no layout params. The explicit
        // MATCH_PARENT params below supply them.
        View view = LayoutInflater.from(hostContext).inflate(R.layout.layout_cover_lecturer_detail, null);
        // The cover fills the brief area in both dimensions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        briefLayout.addView(view, params);

        viewPager = findViewById(R.id.ld_detail);
        tabLayout = findViewById(R.id.ld_tab);

        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager());
        introFragment = new LecturerIntroFragment();
        // Page order follows the add order: intro is page 0 and courses is page 1.
        pagerAdapter.addFragment(introFragment, getString(R.string.lecturer_detail_lecturer_intro));
        courseFragment = new LecturerCourseFragment();
        pagerAdapter.addFragment(courseFragment, getString(R.string.lecturer_detail_lecturer_course));
        tabLayout.setViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    //设置讲师封面
    private void bindLecturerInfo() {
        View vCover = findViewById(R.id.ld_cover);
        // Returns when no info has loaded yet, or when the cover layout lacks the header views.
        if (lecturer == null || vCover == null) {
            return;
        }
        GradientRelativeLayout vCoverBg = findViewById(R.id.ld_cover_bg);
        vCoverBg.setBackGroundType(lecturer.getBannerBackground());
        TextView mLecturerName = findViewById(R.id.lecturer_name);
        TextView mLecturerTitle = findViewById(R.id.lecturer_position);
        TextView mLecturerYear = findViewById(R.id.lecturer_year);
        mLecturerName.setText(lecturer.getName());
        mLecturerTitle.setText(lecturer.getJob());
        mLecturerYear.setText(lecturer.getWorkYear() + "年从业年限");
        ImageView mLecturerImg = findViewById(R.id.lecturer_avatar);

        if (!TextUtils.isEmpty(lecturer.getPhoto())) {
            // The photo is turned into a large square image URL. A transparent drawable serves as
            // both the placeholder and the error image.
            String imageUrl = ImageUrlManager.getInstance().toSquareUrl(ImagePathType.LARGE, lecturer.getPhoto());
            ColorDrawable colorDrawable = new ColorDrawable(hostContext.getResources().getColor(R.color.transparent));
            ImageLoader2.load(hostContext, imageUrl, colorDrawable, colorDrawable, mLecturerImg);
        } else {
            mLecturerImg.setVisibility(View.GONE);
        }

        View videoView = findViewById(R.id.lecture_video);
        // A fileId of 0 means the lecturer has no intro video, so the play button is hidden.
        if (lecturer.getFileId() != 0) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored in the field so that player event 8 can replay it.
                    fileId = lecturer.getFileId();
                    playVideo(fileId, lecturer.getName());
                }
            });
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    //加载讲师的详细信息成功后将值传给fragment
    private void refreshContent() {
        if (lecturer == null) return;
        bindLecturerInfo();
        courseFragment.setCourseId(lecturerId);
        introFragment.setLecturerInfo(lecturer);
    }

    //加载讲师详细信息
    private void loadLecturerInfo() {
        // Before the request, the loading state is set to false, which also hides the title bar.
        setLoading(false);
        HttpRequestHelper.request(this, "lectureDetail:detailInfo",
                apiService.getLecturerBaseInfo(lecturerId),
                new HttpCallback2<LecturerBaseInfo>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // Connection failures show the network error view. Any other failure shows
                        // the error message, which also reveals the title bar.
                        if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            showNetworkError();
                        } else {
                            showErrorMessage(getResources().getString(R.string.course_detail_load_fail));
                        }
                    }

                    @Override
                    public void onSuccess(LecturerBaseInfo info) {
                        // The content view is shown before the data is stored and bound.
                        // refreshContent then returns early only if the info was null.
                        showContent();
                        lecturer = info;
                        refreshContent();
                    }
                });
    }

    //停止播放并隐藏视频播放控件
    private void stopPlay() {
        playerView.stopPlay();
        // Turns off the full-screen rotation started by playVideo before the player is hidden.
        playerView.rotateScreen(false);
        playerView.setVisibility(View.GONE);
    }

    /**
     * 播放视频
     */
    private void playVideo(long fileId, final String title) {
        // A negative id (such as the -1 default of fileId) shows a toast instead of playing.
        if (fileId >= 0) {
            // Stops any audio first so that audio and video do not play together.
            AudioPlayManager.getInstance().stopPlayback();
            playerView.displayLoading();
            VideoQualityProvider.getInstance().requestLecturerUrl(this, fileId, new HttpCallback2<VideoListBean>() {
                @Override
                public void onFailure(HttpCode code) {
                    playerView.requestFail();
                }

                @Override
                public void onSuccess(VideoListBean videoListBean) {
                    // Playback starts only when the quality list has at least one entry. With a
                    // null or empty list, nothing after the loading display happens.
                    if (videoListBean != null && videoListBean.getList() != null
                            && videoListBean.getList().size() > 0) {
                        ArrayList<TCVideoQulity> videoList =
                                VideoQualityProvider.getInstance().buildVodQualities(videoListBean.getList());
                        Bundle params = new Bundle();
                        params.putString("title", title);
                        // Playback always starts from position 0.
                        params.putInt("startTime", 0);
                        playerView.startPlay(videoList, params);
                        playerView.bringToFront();
                        playerView.rotateScreen(true);
                        playerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            ToastUtil.showToast("视频非法");
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {

    }

    @Override
    public void onBackPressed() {
        setResult(456);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_detail_v2);
        // The id can arrive as an int extra or as a string extra. getIntExtra returns -1 when the
        // extra is not an int, and the string form is then parsed. courseId follows the same rule
        // but has no hasExtra check.
        if (lecturerId == 0 && getIntent().hasExtra("lecturerId")) {
            int id = getIntent().getIntExtra("lecturerId", -1);
            lecturerId = (id == -1 ? TimeFormatter.parseInt(getIntent().getStringExtra("lecturerId")) : id);
        }
        int course = getIntent().getIntExtra("courseId", -1);
        courseId = (course == -1 ? TimeFormatter.parseInt(getIntent().getStringExtra("courseId")) : course);
        // The page is locked to portrait. Full-screen video comes from the player's own
        // rotateScreen calls.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Paired with unregister in onDestroy.
        NetworkUtils2.register(this);
        apiService = RetrofitUtil.createService(CourseApiService.class);
        playerView = findViewById(R.id.ld_player);
        playerView.withFavourite(false);
        playerView.withShare(false);
        playerView.enableUpdateModeWhenBack(false);
        playerView.setSuperPlayerCallback(this);
        // The player is configured before the views are built and the info request starts.
        initViews();
        loadLecturerInfo();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ld_title_back) {
            setResult(456);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkUtils2.unregister(this);
        playerView.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        String title = event.getTitle();
        int position;
        // Only one event title is handled and all others are ignored. A null title throws, as a
        // switch on a String does.
        switch (title) {
            // The event position indexes lecturer.getDetail(), which must already have loaded.
            case "lecturer_detail_play_past_video":
                position = event.getPosition();
                playVideo(lecturer.getDetail().
                        get(position).getFileId(), lecturer.getDetail().
                        get(position).getVideoName());
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key release is handed to the player and consumed, so Activity's default
            // back handling on key up does not run here.
            playerView.handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLeftClick(View v) {
        setResult(456);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle so the player pauses and resumes with the page.
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume(false);
    }

    //播放器回调
    @Override
    public void onSuperPlayerEvent(int id, Bundle event) {
        switch (id) {
            case 3:
                // Event 3 closes the page when the play mode is 1, and otherwise only stops and
                // hides the player.
                if (playerView.getPlayMode() == 1) {
                    setResult(456);
                    finish();
                } else {
                    stopPlay();
                }
                break;
            case 4:
                // Event 4 stops audio playback.
                AudioPlayManager.getInstance().stopPlayback();
                break;
            case 8:
                // Event 8 replays the id in fileId, which only the intro-video tap sets, titled
                // with the lecturer's name.
                playVideo(fileId, lecturer.getName());
                break;
            default:
                break;
        }
    }
}
