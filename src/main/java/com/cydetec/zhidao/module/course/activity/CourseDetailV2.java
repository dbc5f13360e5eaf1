/*
 * Data takes one path. onCreate resolves the course id, and loadDetail fetches the detail into
 * courseInfo and hands it to both tabs and the buy bar. A catalogue click goes to playLesson,
 * which fetches the video's play URLs and starts the player. The player then calls back into
 * onSuperPlayerEvent for study progress and into onSuperPlayerTrack for statistics. Reloads after
 * an order or a comment go through loadDetail(false), which skips the loading state and only
 * toasts a failure.
 */
package com.cydetec.zhidao.module.course.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.event.CourseEvent;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayUtils;
import com.cydetec.zhidao.projectionscreen.activity.SearchMonitorActivity;
import com.tencent.liteav.play.SuperPlayerCallback;
import com.tencent.liteav.play.SuperPlayerTrack;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.view.TCVideoQulity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.audio2.AudioPlayManager;
import app.base2.BaseActivity;
import app.channel.adapter.TitledFragmentAdapter;
import app.channel.ui.CourseDetailContentsFragment;
import app.channel.ui.CourseIntroFragment;
import app.course.VideoWatchTracker;
import app.event.EventBusKt;
import app.event.MediaEvent;
import app.share.LoginManager;
import app.tracking2.VideoTracker;
import app.ui.DebouncedClickListener;
import app.video.VideoQualityProvider;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeFormatter;

/**
 * A video course ("zdapp://zhidao/course/detail", extra "courseId"): a player over two tabs, the
 * introduction (with the course's score and the user's own, which opens the comment dialog) and the
 * catalogue, whose lessons play in the player when the course is free or bought, or when the lesson is a
 * free trial. Where the user stops in a lesson and a lesson played to its end go to the study progress
 * (VideoWatchTracker), the player's events to the play statistics (VideoTracker), and the player's cast
 * button casts the course's lessons from the one playing (SearchMonitorActivity). A paid course that is not
 * the user's shows its price in the buy bar, which leads to the order (ZBConfirmOrderActivity); once the
 * order is paid the detail is loaded again and its lessons play.
 */
public class CourseDetailV2 extends BaseActivity implements SuperPlayerCallback, SuperPlayerTrack {
    /**
     * 0 means no int extra came; onCreate then tries the text form of the same extra.
     */
    private int courseId;
    /**
     * Null until the first detail arrives; playing, commenting and ordering all do nothing until
     * then.
     */
    private CourseDetailInfo courseInfo;
    private CourseApiService courseApi;
    private SuperPlayerView playerView;
    private ViewPager pager;
    private TextView titleView;
    private View buyBar;
    /**
     * Set only on a successful URL fetch, so it names the lesson the player is showing, not the
     * last one tapped.
     */
    private CourseDetailInfo.SectionResource playingLesson;
    /**
     * Created for the first lesson played and closed in onDestroy; track events before that are
     * dropped.
     */
    private VideoTracker playStatTracker;
    private final CourseIntroFragment introFragment = new CourseIntroFragment();
    private final CourseDetailContentsFragment contentsFragment = new CourseDetailContentsFragment();

    /** The page has its own bar (返回 and the course's title). */
    @Override
    protected boolean useTitleBar() {
        return false;
    }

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
        // A paid order posts the refresh of video courses (onEvent).
        EventBusKt.register(this);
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
        playerView.setSuperPlayerCallback(this);
        buyBar = findViewById(R.id.cdv2_buy_bar);
        buyBar.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // A visitor is sent to login instead; the order is not resumed after it.
                if (LoginManager.getInstance().needLogin()) {
                    startActivity(new Intent(CourseDetailV2.this, LoginActivity.class));
                } else {
                    buyCourse();
                }
            }
        });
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
                // The catalogue may play only once the detail has loaded; the rights to each
                // lesson are checked again in playLesson.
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
        // The tab order matches the adapter: 0 is the introduction, 1 the catalogue.
        introTab.setOnClickListener(v -> pager.setCurrentItem(0));
        catalogTab.setOnClickListener(v -> pager.setCurrentItem(1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                introTab.setSelected(position == 0);
                catalogTab.setSelected(position == 1);
            }
        });
        // ViewPager does not report its starting page to onPageSelected, so the first tab is
        // marked by hand.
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
                        // A reply that comes while the page is finishing is ignored, so no view of
                        // a closing page is touched.
                        if (isFinishing()) {
                            return;
                        }
                        // Reloads keep what is shown and only toast; the first load turns the page
                        // into an error page, with its own text for a failed connection.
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
                        // A reply without the course part counts as an empty course, not as an
                        // error.
                        if (info == null || info.getAppCourse() == null) {
                            showEmptyMessage(getString(R.string.course_detail_course_none));
                            return;
                        }
                        // courseInfo is replaced before the tabs and the bar are filled, so their
                        // callbacks already see the new detail; the player is not restarted.
                        courseInfo = info;
                        showContent();
                        // Casting is offered once the user may watch the course.
                        playerView.withScreen(info.isAvailable());
                        titleView.setText(info.getAppCourse().getName());
                        introFragment.setCourseDetail(info);
                        contentsFragment.setDetail(info);
                        bindBuyBar(info);
                    }
                });
    }

    /**
     * The buy bar shows for a paid course that is not the user's: the kind of price (1 购买价, 2 内部价,
     * 3 限时价) and the price charged, with the struck list price for the last two.
     */
    private void bindBuyBar(CourseDetailInfo info) {
        CourseDetailInfo.Course course = info.getAppCourse();
        // Hidden when the course is free or bought or its list price is 0 or less; the texts below
        // are set either way.
        buyBar.setVisibility(info.isFreeOrHasBuy() || course.getPrice() <= 0 ? View.GONE : View.VISIBLE);
        int priceType = course.getPriceType();
        DecimalFormat df = new DecimalFormat("#.##");
        TextView typeText = buyBar.findViewById(R.id.price_bar_type);
        TextView priceText = buyBar.findViewById(R.id.price_bar_price);
        TextView originalText = buyBar.findViewById(R.id.price_bar_original_price);
        // Any type other than 2 or 3, 1 included, reads as the plain purchase price.
        typeText.setText(priceType == 2 ? "内部价" : priceType == 3 ? "限时价" : "购买价");
        // Example: type 3, list price 100 and sale price 49.5 give 49.5 in the price line and a
        // struck 100 beside it; type 1 with list price 100 shows 100 with the struck price hidden.
        priceText.setText(df.format(chargedPrice(course)) + "职贝");
        originalText.setText(df.format(course.getPrice()));
        originalText.setVisibility(priceType == 2 || priceType == 3 ? View.VISIBLE : View.GONE);
        // setFlags replaces the paint's flags with strike-through and anti-aliasing together.
        originalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /** Price type 1 charges the list price, the others the sale price. */
    private static double chargedPrice(CourseDetailInfo.Course course) {
        // Example: type 1, price 100 and sale price 80 charge 100; type 2 with the same numbers
        // charges 80.
        return course.getPriceType() == 1 ? course.getPrice() : course.getSalePrice();
    }

    /** The order of the course (product type 1, a video course) on the confirm-order page. */
    private void buyCourse() {
        // Guards a tap on a stale bar: no order before the detail loads, or once the course is the
        // user's.
        if (courseInfo == null || courseInfo.isFreeOrHasBuy()) {
            return;
        }
        CourseDetailInfo.Course course = courseInfo.getAppCourse();
        CourseProductInfo product = new CourseProductInfo();
        product.setId(course.getId());
        product.setTitle(course.getName());
        product.setCoverUrl(course.getCoverUrl());
        // The order carries the price charged, the same number the bar shows.
        product.setPrice(chargedPrice(course));
        product.setType(1);
        Intent intent = new Intent(this, ZBConfirmOrderActivity.class);
        intent.putExtra("product_course_info", product);
        startActivity(intent);
    }

    /** A paid order of a video course: the detail is loaded again, so that the course is the user's. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        // Only this refresh title counts, and not while finishing; the reload skips the loading
        // state, so the page stays visible.
        if (CourseEvent.ONLINE_COURSE_REFRESH.equals(event.getTitle()) && !isFinishing()) {
            loadDetail(false);
        }
    }

    /** A lesson plays when the course is the user's (free or bought) or the lesson is a free trial. */
    private void playLesson(final CourseDetailInfo.SectionResource lesson) {
        if (courseInfo == null || lesson == null) {
            return;
        }
        // Rights come from isAvailable; a lesson whose free field is 1 plays without them, and any
        // other value shows the no-permission toast.
        if (!courseInfo.isAvailable() && lesson.getFree() != 1) {
            ToastUtil.showToast(getString(R.string.course_detail_no_permission));
            return;
        }
        // The player shows loading while the play URLs are fetched by the lesson's file id.
        playerView.displayLoading();
        VideoQualityProvider.getInstance().requestVodUrl(this, lesson.getFileId(), new HttpCallback2<VideoListBean>() {
            @Override
            public void onFailure(HttpCode code) {
                playerView.requestFail();
            }

            @Override
            public void onSuccess(VideoListBean list) {
                // An empty URL list is treated as a failure, so the player shows its error instead
                // of starting with nothing.
                if (list == null || list.getList() == null || list.getList().isEmpty()) {
                    playerView.requestFail();
                    return;
                }
                if (playStatTracker == null) {
                    playStatTracker = new VideoTracker(1);
                }
                // Tracking is attached again for every lesson, since onSuperPlayerTrack detaches
                // it on event 104.
                playerView.setSuperPlayerTrack(CourseDetailV2.this);
                playingLesson = lesson;
                ArrayList<TCVideoQulity> qualities = VideoQualityProvider.getInstance().buildVodQualities(list.getList());
                Bundle params = new Bundle();
                params.putString("title", lesson.getName());
                // Each lesson starts from second 0, whatever was reported for it before.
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
                        // The star levels are fetched on every opening; a null list, or a reply
                        // while finishing, opens no dialog.
                        if (isFinishing() || stars == null) {
                            return;
                        }
                        CourseDetailInfo.Course course = courseInfo.getAppCourse();
                        CourseCommentDialog dialog = new CourseCommentDialog(CourseDetailV2.this);
                        // The score callback reloads without the loading state, so the page stays
                        // visible while the new scores arrive.
                        dialog.show2(stars, 1, courseId, course.getLecturerAvatar(), course.getLecturerName(),
                                course.getLecturerJumpUserId(), score -> loadDetail(false));
                        dialog.show();
                    }
                });
    }

    /**
     * Stores where the user stopped in the lesson playing, in seconds; the source type is 3, or 1 for the
     * free trial of a course that is not the user's.
     */
    private void reportLatestResource(int seconds) {
        if (playingLesson == null) {
            return;
        }
        // courseInfo needs no check: playingLesson is set only after playLesson has seen a
        // non-null courseInfo.
        int order = courseInfo.isAvailable() ? 3 : 1;
        VideoWatchTracker.getInstance().reportLatestResource(playingLesson.getId(), courseId, seconds, order);
    }

    /** The course's lessons for casting, from the one playing; the device search follows. */
    private void openTvScreen() {
        PrirevioScreenPlayUtils.getMediaBean(PrirevioScreenPlayUtils.REQUEST_TYPE_VIDEO, courseId, this, (success, list) -> {
            if (success && !isFinishing()) {
                // The cast list is positioned on the playing lesson's id, or on 0 when nothing has
                // played yet.
                PrirevioScreenPlayUtils.setPositionInPreBean(playingLesson == null ? 0 : playingLesson.getId());
                startActivity(new Intent(CourseDetailV2.this, SearchMonitorActivity.class));
            }
        });
    }

    @Override
    public void onSuperPlayerEvent(int eventCode, Bundle param) {
        if (eventCode == 3) {
            // Event 3 stores the position and then closes the page; the cast drops the fraction,
            // e.g. 95.8 seconds is stored as 95.
            reportLatestResource((int) playerView.getCurrentPlaybackTime());
            finish();
        } else if (eventCode == 4) {
            // The lesson began: background audio stops and the controller bar shows.
            AudioPlayManager.getInstance().stopPlayback();
            playerView.displayControllerView(true);
            // The study timer starts with the lesson; events 5 and 6 stop it by lesson id.
            VideoWatchTracker.getInstance().startWatch();
        } else if (eventCode == 5) {
            // Event 5 stores the position and stops the timer but keeps playingLesson, so event 8
            // can play the same lesson again.
            reportLatestResource((int) playerView.getCurrentPlaybackTime());
            if (playingLesson != null) {
                VideoWatchTracker.getInstance().stopWatch(playingLesson.getId());
            }
        } else if (eventCode == 6) {
            // Played to its end: the whole lesson (its length) is stored and the lesson is marked done.
            if (playingLesson != null) {
                reportLatestResource(playingLesson.getTime());
                VideoWatchTracker.getInstance().stopWatch(playingLesson.getId());
                VideoWatchTracker.getInstance().reportResourceDone(playingLesson.getId());
            }
        } else if (eventCode == 8) {
            // With no lesson played yet, playLesson returns at once.
            playLesson(playingLesson);
        } else if (eventCode == 17) {
            openTvScreen();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public void onSuperPlayerTrack(int event, Bundle param) {
        // Dropped until a lesson has created the tracker and the player is initialized.
        if (playStatTracker == null || !playerView.isInitialized()) {
            return;
        }
        // Track times arrive as float seconds and go on in milliseconds.
        long playPos = (long) (param.getFloat("trackBeginTime", 0) * 1000);
        // Example: a trackBeginTime of 12.5 gives 12500 ms; a missing value gives 0.
        long seekPos = (long) (param.getFloat("trackEndTime", 0) * 1000);
        int resourceId = playerView.getResourceId();
        // Each event number goes to its own tracker method; only 102 uses the end time, and 103
        // also passes the quality string.
        if (event == 100) {
            playStatTracker.onPlaying(resourceId, playPos);
        } else if (event == 101) {
            playStatTracker.onStart(resourceId, playPos);
        } else if (event == 105) {
            playStatTracker.onPause(resourceId, playPos);
        } else if (event == 107) {
            playStatTracker.onLoadStart(resourceId, playPos);
        } else if (event == 104) {
            playStatTracker.onStop(resourceId, playPos);
            // After this the player stops reporting until the next lesson attaches the listener
            // again.
            playerView.setSuperPlayerTrack(null);
        } else if (event == 102) {
            playStatTracker.onSeek(resourceId, playPos, seekPos);
        } else if (event == 106) {
            playStatTracker.onError(resourceId, playPos);
        } else if (event == 103) {
            playStatTracker.onQualityChanged(resourceId, playPos, param.getString("trackQuality"));
        } else if (event == 109) {
            // trackProgress is a whole number, default 1, multiplied by 1000: 30 becomes 30000.
            playStatTracker.onProgress(resourceId, param.getInt("trackProgress", 1) * 1000L);
        }
    }

    @Override
    public void onEmptyClick() {
        // The empty page and the error page both retry the full first load with its loading state.
        loadDetail(true);
    }

    @Override
    public void onRetryClick() {
        loadDetail(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No position is reported here; only player events store it.
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no order event can reload a page whose player is being destroyed.
        EventBusKt.unregister(this);
        playerView.onDestroy();
        if (playStatTracker != null) {
            // Closed once and nulled, so late track events find no tracker and are dropped.
            playStatTracker.close();
            playStatTracker = null;
        }
        super.onDestroy();
    }
}
