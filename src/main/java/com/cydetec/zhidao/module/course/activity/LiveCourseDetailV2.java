/*
 * Drives the detail screen for one live course, from loading its data through live or replay
 * playback, purchase, sharing, chat and analytics. Each call to loadCourseDetail fetches the
 * course. Depending on the result it redirects, shows an empty state, or refreshes the cover,
 * bottom bar, fragments and polling. Playback goes through playerStrategy, which wraps either the
 * video view or the audio view. startLivePlayback streams the live broadcast and playLive plays
 * the recorded resource from the saved breakpoint, and both are gated on purchase, zero price,
 * internal free price or an active limit-enjoy window. RefreshWaiter couples a user tap to the
 * next reload, so live playback starts only once fresh data shows the course on air. All UI
 * updates run on the main-thread handler.
 */
package com.cydetec.zhidao.module.course.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.account2.AccountRepository;
import app.channel.adapter.FragmentTabAdapter;
import app.dig.tracking.AnalyticsTracker;
import app.audio2.AudioPlayManager;
import app.base2.AppGlobals;
import app.base2.BaseActivity;
import app.channel.ui.LiveCourseChatFragment;
import app.channel.ui.LiveCourseDetailFragment;
import com.cydetec.zhidao.module.chat.discussion.label.AssistantResolve;
import com.cydetec.zhidao.module.chat.discussion.label.ChatLabelSynchronization;
import com.cydetec.zhidao.module.chat.discussion.label.PositiveResolve;
import com.cydetec.zhidao.module.chat.discussion.label.SofaResolve;
import app.common.QuestionPageLauncher;
import app.syvinex.ColoredClickableSpan;
import app.syvinex.CountdownFormatter;
import app.syvinex.CountdownTimer;
import app.syvinex.CourseFavouriteManager;
import app.syvinex.DurationFormatter;
import app.syvinex.OnlinePeopleMonitor;
import app.syvinex.PeriodicPoller;
import app.dialog3.CommonDialog;
import app.dialog3.GlobalLoginDialog;
import app.event.EventBusKt;
import app.event.LivePushEvent;
import app.event.MediaEvent;
import app.event.TextEvent;
import app.event.ToggleEvent;
import floatwindow.FloatWindowPermission;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.net.ApiConfig;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayUtils;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import app.share.ClickUtil;
import app.share.KeyboardUtil2;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.share.TimeFormatter;
import app.share.TimeUtils2;
import app.share.WeChatShareHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import app.tracking2.LiveTracker;
import app.tracking2.VideoTracker;
import app.ui.DebouncedClickListener;
import app.video.VideoQualityProvider;
import stats.PlayTracker;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.video.VideoApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.bean.course.PeopleOnlineInfo;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.bean.tvscreen.MeidaListBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.bean.video.LiveResponseBean;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.view.AudioPlayerView;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.chat.discussion.view.ChatInputView;
import com.cydetec.zhidao.module.course.view.ShareImageView;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;
import com.cydetec.zhidao.projectionscreen.activity.SearchMonitorActivity;
import com.cydetec.zhidao.router.PluginUtils;
import com.tencent.liteav.play.ChangePlayerStrategy;
import com.tencent.liteav.play.SuperPlayerCallback;
import com.tencent.liteav.play.SuperPlayerTrack;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = {"zdapp://zhidao/liveCourse/detail", "zhidao://zhidaovip.com/liveCourse/detail"}, desc = "示例平台-旧直播课")
public class LiveCourseDetailV2 extends BaseActivity implements SuperPlayerCallback,
        SuperPlayerTrack, View.OnClickListener, OnlinePeopleMonitor.OnlineCountListener, View.OnLayoutChangeListener, ViewPager.OnPageChangeListener {

    // Course being shown; set in onCreate from saved state or the intent, and replaced in
    // onNewIntent. Every request, route and event match in this activity uses it.
    int courseId;
    // Holds whichever player view is active, set through switchPlayerView, and forwards player
    // events to this activity as callback and track listener.
    private ChangePlayerStrategy playerStrategy;
    private SuperPlayerView superPlayerView;
    private AudioPlayerView audioPlayerView;
    // Null until the first successful detail load. Several methods return early on null, but
    // others such as isLimitEnjoying, toggleCollect and buyCourse dereference it directly and so
    // must run only after a load.
    private LiveCourseDetailInfo courseInfo;
    private CourseApiService courseApiService;
    private VideoApiService videoApiService;
    private ViewPagerTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private LiveCourseDetailFragment detailFragment;
    private LiveCourseChatFragment chatFragment;
    private ShareImageView shareImageView;
    private WeChatShareHelper shareHelper;
    // Coordinates the reload-then-play sequence started by the cover play button and by onResume.
    private RefreshWaiter refreshWaiter = new RefreshWaiter();
    // Set when a live course cannot start immediately: when ClickUtil.shouldDefer holds, or after
    // a stop_live event stopped playback. onResume then starts the waiter, and startLivePlayback
    // clears it.
    private boolean pendingResume;
    // Countdown to the live start, created once per activity by updateCountdown so repeated cover
    // refreshes do not restart it.
    private CountdownTimer countDownHelper;
    // Exists only while the live status code is 200, and is stopped and cleared as soon as a
    // reload reports any other status.
    private PeriodicPoller statusPoller;
    private ChatLabelSynchronization chatController;
    // Set by a user-visible reload (loadCourseDetail(true)) and consumed by showDetailTabIfNeeded,
    // so the page switch happens at most once per such reload.
    private boolean needsRefresh;
    private CommonDialog tipDialog;
    private LiveTimeUpdater liveTimeUpdater;
    // Holds one quarter of the display height, not half; onLayoutChange uses it as the threshold
    // for treating a root resize as the keyboard opening or closing.
    private int halfScreenHeight;
    private ChatInputView chatInputView;
    private VideoTracker playStatTracker;
    private LiveTracker voiceStatTracker;
    private DefaultTitleBarStyle titleBarOverlay;
    // Handler created with the activity, so it posts to the main looper. It carries delayed
    // reloads, live-time ticks, the tab switch and work handed over from WaitThread.
    private Handler handler = new Handler();
    // True when the audio manager's current song belongs to this course; computed once in
    // initViews.
    boolean playingThisCourse = false;
    // Set on reload while the audio player is active and audio was idle. Event 4 consumes it once
    // to pause, so the reload does not leave audio playing.
    private boolean resumeAfterAudio = false;
    private GlobalLoginDialog joinDialog;
    private GlobalLoginDialog discountDialog;
    // Per-second countdown for the limit-enjoy deadline, created only by
    // createLimitEnjoyBar(true).
    private CountDownTimer countDownTimer;


    // Reports a page view (true) or a cover module click (false) with course id, title, type 1 and
    // user id. Nothing is sent before the course has loaded.
    private void trackPageEvent(boolean isZdPageViewEvent) {
        if (courseInfo != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            // A logged-out user is reported with user id 0.
            long ucid = (loginInfo == null) ? 0 : loginInfo.getUser().getId();
            Map<String, Object> properties = new HashMap<>(4);
            properties.put("zd_id", courseInfo.getId());
            properties.put("zd_name", courseInfo.getTitle());
            properties.put("zd_type", 1);
            properties.put("zd_ucid", String.valueOf(ucid));
            if (isZdPageViewEvent) {
                AnalyticsTracker.getInstance().trackEvent("20231", "Page_View", "ZDLiveCourseBasicViewController", properties);
            } else {
                AnalyticsTracker.getInstance().trackEvent("46292", "Module_Click", "ZDLiveCourseBasicViewController", properties);
            }
        }
    }


    // order_status is 0 when the course is free or a limit-enjoy window is active, 2 when bought,
    // 1 otherwise. For example, price 30 that is not bought and has no active window gives 1.
    private void trackOrderStatusClick() {
        if (courseInfo != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long ucid = (loginInfo == null) ? 0 : loginInfo.getUser().getId();
            int orderStatus = (courseInfo.getPrice() == 0 || isLimitEnjoying()) ? 0 : (courseInfo.isBuyOrNot() ? 2 : 1);
            Map<String, Object> properties = new HashMap<>(4);
            properties.put("zd_id", courseInfo.getId());
            properties.put("zd_name", courseInfo.getTitle());
            properties.put("order_status", orderStatus);
            properties.put("zd_ucid", String.valueOf(ucid));
            AnalyticsTracker.getInstance().trackEvent("54473", "Module_Click", "ZDLiveCourseBasicViewController", properties);
        }

    }


    // share_type is 0 for the chat share target and 1 for the circle target, matching the two
    // listener callbacks in showShareDialog.
    private void trackShareClick(int shareType) {
        if (courseInfo != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long ucid = (loginInfo == null) ? 0 : loginInfo.getUser().getId();
            int orderStatus = (courseInfo.getPrice() == 0 || isLimitEnjoying()) ? 0 : (courseInfo.isBuyOrNot() ? 2 : 1);
            Map<String, Object> properties = new HashMap<>(5);
            properties.put("zd_id", courseInfo.getId());
            properties.put("zd_name", courseInfo.getTitle());
            properties.put("order_status", orderStatus);
            properties.put("share_type", shareType);
            properties.put("zd_ucid", String.valueOf(ucid));
            AnalyticsTracker.getInstance().trackEvent("54475", "Module_Click", "ZDLiveCourseBasicViewController", properties);
        }
    }


    // Takes the result as a parameter because loadCourseDetail calls it before assigning
    // courseInfo. It is therefore sent only on the first successful load.
    private void trackCourseView(final LiveCourseDetailInfo info) {
        if (info != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long ucidValue = (loginInfo == null) ? 0 : loginInfo.getUser().getId();
            // Unlike isLimitEnjoying, this check uses only the limit-enjoy flag and ignores the
            // end time, so an expired window still reports status 0.
            int orderStatus = (info.getPrice() == 0 || (info.getCourseLimitEnjoy() != null && info.getCourseLimitEnjoy().isLimitEnjoy())) ? 0 : (info.isBuyOrNot() ? 2 : 1);
            Map<String, Object> properties = new HashMap<>(4);
            properties.put("zd_id", info.getId());
            properties.put("zd_name", info.getTitle());
            properties.put("order_status", orderStatus);
            properties.put("zd_ucid", String.valueOf(ucidValue));
            AnalyticsTracker.getInstance().trackEvent("20231", "Module_View", "ZDLiveCourseBasicViewController", properties);
        }
    }


    private void dismissJoinDialog() {
        if (joinDialog != null) {
            joinDialog.dismiss();
        }
    }


    private void dismissDiscountDialog() {
        if (discountDialog != null) {
            discountDialog.dismiss();
        }
    }


    // Builds the no-permission message as text, a blank line, then a question link. Only the
    // question part gets the blue clickable span and the 13dp size, because start and end are
    // measured around that append alone.
    private SpannableStringBuilder buildNoPermissionText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.course_detail_no_permission) + "\n\n");
        int start = ssb.length();
        ssb.append("为什么我没有权限？");
        int end = ssb.length();
        ColoredClickableSpan span = new ColoredClickableSpan(hostContext, getResources()
                .getColor(R.color.blue_0f88ee), new ColoredClickableSpan.ClickListener() {
            @Override
            public void onSpanClick() {
                QuestionPageLauncher.getInstance().openPage(hostContext,
                        QuestionPageLauncher.TYPE_VIDEO);
            }
        });
        // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range inherit the span,
        // while text at the end does not.
        ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(13)),
                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    // Inflates a fresh cover each call. Callers that install it with displayCover must attach the
    // click listener again themselves.
    private View createCoverView() {
        return LayoutInflater.from(hostContext).inflate(R.layout.layout_cover_live_course_detail, null);
    }


    // Maps the server liveStatus 0..3 to codes 200..203 used across the screen. 200 shows the
    // start countdown and polling, 201 is on air with live playback, 202 shows the end prompts,
    // and 203 shows the replay button. The result is -1 when courseInfo is null or the status is
    // outside 0..3.
    private int getLiveStatusCode() {
        int statusCode = -1;
        if (courseInfo != null) {
            if (courseInfo.getLiveStatus() == 0) {
                statusCode = 200;
            } else if (courseInfo.getLiveStatus() == 1) {
                statusCode = 201;
            } else if (courseInfo.getLiveStatus() == 2) {
                statusCode = 202;
            } else if (courseInfo.getLiveStatus() == 3) {
                statusCode = 203;
            }
        }
        return statusCode;
    }


    // Maps bookingState -1, 0, 1, 2 to 100, 101, 102, 103, or -1 otherwise. 100 shows the reserve
    // button before the start, and 103 shows the reminder-set label after the end.
    private int getBookingStateCode() {
        int statusCode = -1;
        if (courseInfo != null) {
            if (courseInfo.getBookingState() == -1) {
                statusCode = 100;
            } else if (courseInfo.getBookingState() == 0) {
                statusCode = 101;
            } else if (courseInfo.getBookingState() == 1) {
                statusCode = 102;
            } else if (courseInfo.getBookingState() == 2) {
                statusCode = 103;
            }
        }
        return statusCode;
    }


    // Despite the name, moves the pager to page 1, the chat tab, and tells the chat controller the
    // user has joined. It acts only after a user-visible reload where bookingState is 0 or more.
    // The page change is posted so it runs after the adapter has absorbed any chat page added in
    // refreshAll.
    private void showDetailTabIfNeeded() {
        if (needsRefresh && courseInfo.getBookingState() >= 0) {
            chatController.joined();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            });
            needsRefresh = false;
        }
    }


    // Sends favourite or unfavourite with type 2 depending on the current flag. The local flag and
    // the cover icon change only in onSuccess, so a failed request leaves the icon unchanged.
    private void toggleCollect() {
        final int courseId = courseInfo.getId();
        if (courseInfo.isCollect()) {
            CourseFavouriteManager.getInstance().unsetFavourite(
                    courseId, 2,
                    new CourseFavouriteManager.FavouriteCallback() {
                        @Override
                        public void onError(HttpCode httpCode) {
                            if (isFinishing()) {
                                return;
                            }
                            // A connection failure gets a network-retry toast; every other failure
                            // gets a generic operation-failed toast.
                            if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                                ToastUtil.showToast("网络异常，请重试");
                            } else {
                                ToastUtil.showToast("操作失败，请重试");
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (isFinishing()) {
                                return;
                            }
                            // The model is updated before refreshFavourite because that method
                            // reads isCollect to draw the icon.
                            courseInfo.setCollect(false);
                            refreshFavourite();
                            ToastUtil.showToast("收藏已取消");
                        }
                    });
        } else {
            CourseFavouriteManager.getInstance().setFavourite(
                    courseId, 2,
                    new CourseFavouriteManager.FavouriteCallback() {
                        @Override
                        public void onError(HttpCode httpCode) {
                            if (isFinishing()) {
                                return;
                            }
                            if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                                ToastUtil.showToast("网络异常，请重试");
                            } else {
                                ToastUtil.showToast("操作失败，请重试");
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (isFinishing()) {
                                return;
                            }
                            courseInfo.setCollect(true);
                            refreshFavourite();
                            ToastUtil.showToast("收藏成功");
                        }
                    });
        }
    }


    // Must run after courseId is known, because playingThisCourse compares against it.
    // playerStrategy must exist before switchPlayerView, which sets its player. The title bar and
    // fragments are only prepared here; course data arrives later through loadCourseDetail.
    private void initViews() {
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        videoApiService = RetrofitUtil.createService(VideoApiService.class);
        playerStrategy = new ChangePlayerStrategy();
        superPlayerView = findViewById(R.id.lcd_player);
        audioPlayerView = findViewById(R.id.lcd_audio_player);

        SongInfo playSong = AudioPlayManager.getInstance().getCurrentSong();
        if (playSong != null) {
            playingThisCourse = (playSong.getCourseId() == courseId);
        }
        // With isFirstInit true, the audio view is chosen only when the current audio is a trial
        // song of this course. For example, a trial song of this course passes (true, true) and
        // shows audio; any other case passes (false, true) and shows video.
        switchPlayerView(AudioPlayManager.getInstance().isTrialSong() && playingThisCourse, true);

        playerStrategy.setSuperPlayerCallback(this);
        playerStrategy.displayCover(createCoverView());
        playerStrategy.getCover().setClickListener(this);
        liveTimeUpdater = new LiveTimeUpdater();

        // Reward configs are requested only when the repository has none cached.
        if (AccountRepository.getInstance().getRewardConfigs().size() <= 0) {
            AccountRepository.getInstance().requestRewardConfigs();
        }

        tabLayout = findViewById(R.id.lcd_tab);
        viewPager = findViewById(R.id.lcd_viewpager);
        chatInputView = findViewById(R.id.lcd_chat_input);
        chatInputView.setImgPickVisible(false);

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The fragment may already have been restored from saved state in onCreate, so it is
        // created only when missing.
        if (detailFragment == null) {
            detailFragment = new LiveCourseDetailFragment();
        }
        pagerAdapter.addFragment(detailFragment, "详情");
        tabLayout.setViewPager(viewPager);
        // A logged-out user cannot swipe to the chat tab; onResume lifts this once login is no
        // longer needed.
        if (LoginManager.getInstance().needLogin()) {
            tabLayout.setForbidSlide(true);
        }
        // Tapping the chat tab while logged out opens login; onPageSelected also bounces back to
        // page 0 in that case.
        tabLayout.setOnTabItemClickListener(new ViewPagerTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int position) {
                if (LoginManager.getInstance().needLogin() && position == 1) {
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        View root = findViewById(android.R.id.content);
        // For example, a 2000px display gives 500, so the root has to shrink or grow by more than
        // 500px to count as a keyboard change.
        halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 4;
        root.addOnLayoutChangeListener(this);
    }


    // Uses server time. It is true only when a limit-enjoy object exists, its flag is set and its
    // end is still in the future. For example, end = now + 1000 gives true, and end = now gives
    // false.
    private boolean isLimitEnjoying() {
        final long now = TimeUtils2.getServerTimeMillis(hostContext);
        return courseInfo.getCourseLimitEnjoy() != null && courseInfo.getCourseLimitEnjoy().isLimitEnjoy() &&
                (courseInfo.getCourseLimitEnjoy().getEnd() - now) > 0;
    }


    // Closes the tip dialog if it is showing and returns false in every case, so the callers that
    // test its result always continue.
    private boolean dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        return false;
    }


    // True only when the screen-projection manager's current item is this course and its play
    // status is 1. onResume uses it to show the projection control bar.
    private boolean isPlayingThisCourse() {
        PlayerListBean playerListBean = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        if (playerListBean == null) {
            return false;
        }
        if (playerListBean.getPlayId() == courseId) {
            return PrirevioScreenPlayManager.getInstance().getPlayStatus() == 1;
        } else {
            return false;
        }
    }


    // Price type 2 with a positive list price and a zero sale price counts as free for playback.
    // For example, type 2 with price 50 and sale price 0 passes the purchase gate without buying.
    private boolean isInternalFreePrice() {
        return courseInfo.getPriceType() == 2
                && courseInfo.getPrice() > 0 && courseInfo.getSalePrice() == 0;
    }


    // listenType is 1 when called from playback, 0 from the reserve button and 2 from the reminder
    // button. On success, a non-playback join reloads the detail so the cover shows the new
    // booking; a playback join only sets bookingState to 1 locally.
    private void joinLive(final boolean isPlayLive, int listenType) {
        if (dismissTipDialog()) {
            return;
        }
        HttpRequestHelper.request(this, "liveCourseDetail:joinLive", courseApiService.joinLive(courseId, listenType),
                new HttpCallback2<BaseResponseInfo>() {
            @Override
            public void onError(HttpCode httpCode) {
                isFinishing();
            }

            @Override
            public void onSuccess(BaseResponseInfo result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (!isPlayLive) {
                        refreshDelayed(0);
                    } else {
                        courseInfo.setBookingState(1);
                    }
                }
            }
        });
    }


    private void openFloatSettings() {
        FloatWindowPermission.getInstance().requestPermission(hostContext);
    }


    private static void showFloatFailToast() {
        ToastUtil.showToast("打开悬浮播放器失败");
    }


    // From Android O, opens the app's details settings page for this package as a new task. Older
    // versions use the notification-settings action with package and uid extras.
    private void openNotificationSettings() {
        Intent settingsIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else {
            settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            settingsIntent.putExtra("app_package", getPackageName());
            settingsIntent.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivity(settingsIntent);
    }


    private static void showNotificationWarning() {
        ToastUtil.showToast("未授权通知栏权限，无法保证后台播放功能正常");
    }


    // Relaunches this screen through the router for the same course and finishes the current
    // instance; used when the limit-enjoy countdown ends.
    private void navigateToClassroom() {
        Router.create("zdapp://zhidao/liveCourse/detail")
                .with("courseId", courseId)
                .navigate(hostContext);
        finish();
    }


    // Reloads without the loading overlay and without marking needsRefresh. Even a delay of 0 is
    // posted, so the reload runs after the current main-thread message finishes.
    private void refreshDelayed(final int millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourseDetail(false);
            }
        }, millis);
    }


    // On success it takes one of four paths: version 1 redirects to the classroom route, offline
    // and invisible courses show empty messages, and everything else refreshes the whole screen.
    // Errors show a message and do not signal refreshWaiter, so a waiting WaitThread stays blocked
    // until it is interrupted.
    private void loadCourseDetail(boolean doRefresh) {
        if (doRefresh) {
            showLoading();
            needsRefresh = true;
        }
        HttpRequestHelper.request(this, "liveCourseDetail:getDetailInfo", courseApiService.getLiveCourseDetailInfo(courseId),
                new HttpCallback2<LiveCourseDetailInfo>() {
            @Override
            public void onError(HttpCode httpCode) {
                if (isFinishing()) {
                    return;
                }
                if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    showErrorMessage(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    showErrorMessage("加载失败啦");
                }
            }

            @Override
            public void onSuccess(LiveCourseDetailInfo result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    // courseInfo is still null only on the first successful load, so the view
                    // event is sent once per activity instance.
                    if (null == courseInfo) {
                        trackCourseView(result);
                    }
                    courseInfo = result;
                    // Version 1 courses open the classroom route instead. finish() happens before
                    // signalWaiter, so the waiter is not woken on this path.
                    if (courseInfo.version == 1) {
                        showContent();
                        Router.create("zhidao://zhidaovip.com/clearance/live/classroom")
                                .with("courseId", courseInfo.getId())
                                .navigate(hostContext);
                        finish();
                        // Passing 0, 0 removes the transition animation, so the redirect does not
                        // show this screen closing.
                        overridePendingTransition(0, 0);
                        return;
                    }
                    if (result.isOffline()) {
                        showEmptyMessage(getString(R.string.course_detail_course_invalid2));
                    } else if (!result.isVisible()) {
                        showEmptyMessage(buildNoPermissionText());
                    } else {
                        showContent();
                        refreshAll();
                        updateLiveStatusPolling();
                        initShareImage();
                        // The projection button appears only when the user may play the course and
                        // its liveStatus is neither 0 nor 2, that is, on air or with a replay
                        // available. The one-time tips image is tied to a preference flag.
                        if (findViewById(R.id.cover_tv_screen) != null) {
                            if ((courseInfo.isBuyOrNot() || courseInfo.getPrice() <= 0 || isLimitEnjoying()) && courseInfo.getLiveStatus() != 0 && courseInfo.getLiveStatus() != 2) {
                                findViewById(R.id.cover_tv_screen).setVisibility(View.VISIBLE);
                                // The preference makes the tips image show only on the first
                                // qualifying load on this device.
                                if (!PreferenceHelper.getInstance().getBoolean("tv_screen_show", false)) {
                                    PreferenceHelper.getInstance().putBoolean("tv_screen_show", true);
                                    playerStrategy.getCover().findViewById(R.id.img_tips).setVisibility(View.VISIBLE);
                                }
                                playerStrategy.withScreen(true);
                            }
                        }
                        // Voice-channel courses enable the listen button; its tips bubble is
                        // likewise shown only once per device.
                        if (courseInfo.isVoiceChannel()) {
                            if (!PreferenceHelper.getInstance().getBoolean("tv_listen_show", false)) {
                                PreferenceHelper.getInstance().putBoolean("tv_listen_show", true);
                                playerStrategy.getCover().findViewById(R.id.cover_listen_tips).setVisibility(View.VISIBLE);
                            }
                            playerStrategy.withListen(true);
                        }
                        // When the audio player is active, the reload starts replay playback right
                        // away. resumeAfterAudio records that audio was idle, so event 4 can pause
                        // it again.
                        if (playerStrategy != null && (playerStrategy.getSuperPlayer() instanceof AudioPlayerView)) {
                            resumeAfterAudio = !AudioPlayManager.getInstance().isPlaying();
                            playLive(false);
                        }
                    }
                }
                // Wakes a waiting WaitThread after every successful response that reaches this
                // point, including offline or no-permission results.
                refreshWaiter.signalWaiter();
            }
        });
    }


    // Requests projection media for type 2 and this course, and opens the device search screen
    // only when that lookup succeeds.
    private void openTvScreen() {
        PrirevioScreenPlayUtils.getMediaBean(2, courseId, this, new PrirevioScreenPlayUtils.ResultCallBack() {
            @Override
            public void resultCallBack(boolean success, MeidaListBean meidaListBean) {
                if (success) {
                    startActivity(new Intent(LiveCourseDetailV2.this, SearchMonitorActivity.class));
                }
            }
        });
    }


    // Play mode 1 opens the image-share dialog with a preview bitmap; any other mode opens the
    // plain dialog. In both, the chosen target receives getBitmap(true). The setCourseInfo
    // callback refreshes the preview only in image mode.
    private void showShareDialog() {
        trackOrderStatusClick();

        int playMode = playerStrategy.getPlayMode();
        final boolean isMultipleRows = playMode == 1;
        if (shareHelper == null) {
            shareHelper = new WeChatShareHelper(hostContext);
        }
        shareImageView.setCourseInfo(courseInfo, new ShareImageView.FinishListener() {
            @Override
            public void onFinish() {
                if (isMultipleRows) {
                    shareHelper.setPreviewImage(shareImageView.getBitmap(false));
                }
            }
        });
        if (isMultipleRows) {
            shareHelper.showImageShareDialog(shareImageView.getBitmap(false), new WeChatShareHelper.ShareListener() {
                @Override
                public void onWeChatShare() {
                    shareHelper.sendImage(false, shareImageView.getBitmap(true));
                    trackShareClick(0);
                }

                @Override
                public void onCircleShare() {
                    shareHelper.sendImage(true, shareImageView.getBitmap(true));
                    trackShareClick(1);
                }
            });
        } else {
            shareHelper.showShareDialog(new WeChatShareHelper.ShareListener() {
                @Override
                public void onWeChatShare() {
                    shareHelper.sendImage(false, shareImageView.getBitmap(true));
                    trackShareClick(0);
                }

                @Override
                public void onCircleShare() {
                    shareHelper.sendImage(true, shareImageView.getBitmap(true));
                    trackShareClick(1);
                }
            });
        }
    }


    // Built once per activity, because the outer null check skips it later. It encodes a download
    // URL carrying the course, the sharing user's id (0 when logged out) and an app channel, plus
    // a deep link to this course for the two other QR codes.
    private void initShareImage() {
        if (shareImageView == null) {
            if (shareImageView == null) {
                shareImageView = (ShareImageView) LayoutInflater.from(hostContext)
                        .inflate(R.layout.layout_share_image_view, null);
            }
            LoginInfo info = AccountManager.getInstance2().getLoginInfo();
            long ucid = (info == null) ? 0 : info.getUser().getId();
            int appChannel;
            // The channel is 1 or 2 for two specific product names and 0 for every other build.
            if (AppGlobals.getProductName().equals("lianjiaalliance")) {
                appChannel = 1;
            } else if (AppGlobals.getProductName().equals("lianjialink")) {
                appChannel = 2;
            } else {
                appChannel = 0;
            }
            String eventUrl = ApiConfig.getInstance().getZUrl() + "/download/livecourseshare?" +
                    "target=LIVE_COURSE_DETAIL&courseId=" + courseInfo.getId() + "&share_ucid=" + ucid + "&app_channel=" + appChannel;
            shareImageView.createQrCode(eventUrl);
            String link = "lianjiauniversal://zhidao/interchange?target=zhidao://zhidaovip.com/liveCourse/detail?courseId=" + courseInfo.getId();
            shareImageView.createLinkQrCode(link);
            shareImageView.createAplusQrCode(link);
        }
    }


    // Not cancelable, so it closes only through its confirm button; the cancel button is given
    // empty text.
    private void showPurchaseSuccess() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle2("购买成功");
        builder.setContent("您下次可以在我的课程找到该课程");
        builder
                .setConfirmButton("知道了", null)
                .setCancelButton("", null);
        CommonDialog commonDialog = builder.create();
        commonDialog.setCancelable(false);
        commonDialog.show();
    }


    // Does nothing once logged in. true shows the discount-login dialog and hides the join dialog;
    // false does the opposite. The isAdded checks keep a dialog from being shown twice.
    private void toggleLoginDialog(boolean visible) {
        if (!LoginManager.getInstance().needLogin()) {
            return;
        }
        if (visible) {
            dismissJoinDialog();
            if (discountDialog != null && !discountDialog.isAdded()) {
                discountDialog.show(getSupportFragmentManager());
            }
        } else {
            dismissDiscountDialog();
            if (joinDialog != null && !joinDialog.isAdded()) {
                joinDialog.show(getSupportFragmentManager());
            }
        }
    }


    private void setTitleBarOverlay(boolean visible) {
        if (titleBarOverlay != null) {
            titleBarOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    // Returns true while server time is before liveBegin. The helper is created only once; each
    // tick writes the formatted time into the cover, when present, and makes its bottom bar
    // visible. Once the start has passed it stops the helper and returns false, so the cover
    // switches to the delay hint.
    private boolean updateCountdown() {
        long now = TimeUtils2.getServerTimeMillis(hostContext);
        boolean isNotLiveBegin = now < courseInfo.getLiveBegin();
        if (isNotLiveBegin) {
            if (countDownHelper == null) {
                countDownHelper = new CountdownTimer();
                countDownHelper.start(courseInfo.getLiveBegin() - now,
                        new CountdownTimer.TickListener() {
                            @Override
                            public void onTick(String timeText) {
                                if (findViewById(R.id.clcd_cover) != null) {
                                    findViewById(R.id.clcd_bottom).setVisibility(View.VISIBLE);
                                    TextView textView = findViewById(R.id.clcd_bottom_left);
                                    textView.setText(getString(R.string.live_course_countdown, timeText));
                                }
                            }
                        });
            }
            return true;
        } else if (countDownHelper != null) {
            countDownHelper.stop();
            countDownHelper = null;
        }
        return false;
    }


    // Applies the same purchase gate as playLive, then requests live stream URLs. On success it
    // syncs elapsed live time and starts the live stream. The join request is sent at the same
    // time as the URL request, without waiting for it.
    private void startLivePlayback() {
        if (courseInfo == null) {
            return;
        }
        if (dismissTipDialog()) {
            return;
        }
        boolean isMemberPrice = isInternalFreePrice();
        if (courseInfo.getPrice() > 0 && !isMemberPrice && !courseInfo.isBuyOrNot() && !isLimitEnjoying()) {
            ToastUtil.showToast("请先购买课程");
            return;
        }
        playerStrategy.displayLoading();
        VideoQualityProvider.getInstance().requestLiveUrl2(LiveCourseDetailV2.this, courseId, new HttpCallback2<LiveResponseBean>() {
            @Override
            public void onError(HttpCode httpCode) {
                if (isFinishing() || isDestroyed() || (playerStrategy == null)) {
                    return;
                }
                playerStrategy.requestFail();
            }

            @Override
            public void onSuccess(LiveResponseBean liveResponseBeans) {
                if (isFinishing() || isDestroyed() || (playerStrategy == null)) {
                    return;
                }
                if (liveResponseBeans != null && liveResponseBeans.getList() != null
                        && !liveResponseBeans.getList().isEmpty()) {
                    if (voiceStatTracker == null) {
                        voiceStatTracker = new LiveTracker();
                    }
                    playerStrategy.setSuperPlayerTrack(LiveCourseDetailV2.this);
                    ArrayList<TCVideoQulity> qualities = VideoQualityProvider.getInstance().buildLiveQualities(liveResponseBeans.getList());
                    if (liveTimeUpdater != null && chatController != null) {
                        // Elapsed time is measured from the server's actual start and clamped at
                        // 0. For example, 30 s after the start gives 30000, and a start still in
                        // the future gives 0.
                        long elapsedMillis = Math.max(0, TimeUtils2.getServerTimeMillis(getApplicationContext()) - liveResponseBeans.actualBegin);
                        liveTimeUpdater.scheduleUpdate(elapsedMillis);
                        chatController.updateLiveTime(elapsedMillis);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", courseInfo.getTitle());
                    bundle.putInt("resourceId", courseId);
                    playerStrategy.startLive(qualities, bundle);
                }
            }
        });
        if (!LoginManager.getInstance().needLogin()) {
            joinLive(true, 1);
        }
        pendingResume = false;
    }


    // Status 200 starts a poller, once, that calls checkLiveStarted. Any other status stops it.
    // Status 201 then either refreshes the cover or defers through pendingResume when
    // ClickUtil.shouldDefer says so.
    private void updateLiveStatusPolling() {
        int liveStatusCode = getLiveStatusCode();
        if (liveStatusCode == 200) {
            if (statusPoller == null) {
                statusPoller = new PeriodicPoller(handler);
                statusPoller.start(new PeriodicPoller.PollListener() {
                    @Override
                    public void onPoll() {
                        checkLiveStarted();
                    }
                });
            }
        } else {
            if (statusPoller != null) {
                statusPoller.stop();
                statusPoller = null;
            }
            if (liveStatusCode == 201) {
                if (ClickUtil.shouldDefer(hostContext)) {
                    pendingResume = true;
                } else {
                    refreshCoverView();
                }
            }
        }
    }


    // Rebuilt from scratch on every call; removeAllViews keeps repeated refreshes from stacking
    // rows. The bar is hidden when bought or free. An active limit-enjoy window shows an end
    // countdown and a bar without timer; otherwise the price bar is shown.
    private void refreshBottomBar() {
        ViewGroup bottomBar = findViewById(R.id.lcd_bottom_bar);
        if (bottomBar != null) {
            bottomBar.setVisibility(courseInfo.isBuyOrNot() || courseInfo.getPrice() <= 0 ? View.GONE : View.VISIBLE);
            bottomBar.removeAllViews();

            LinearLayout layout = new LinearLayout(hostContext);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.bottomMargin = ScreenUtil2.dp2px(14);
            linearLayoutParams.leftMargin = ScreenUtil2.dp2px(10);
            linearLayoutParams.rightMargin = ScreenUtil2.dp2px(10);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(linearLayoutParams);
            bottomBar.addView(layout);

            if (isLimitEnjoying()) {
                bottomBar.setBackgroundColor(getResources().getColor(R.color.grey_f2f2f2));
                View limitCountDownView = createCountdownText(courseInfo.getCourseLimitEnjoy().getEnd(), "距结束");
                layout.addView(limitCountDownView);
                layout.addView(createLimitEnjoyBar(false));
            } else {
                View priceBar = createPriceBar();
                layout.addView(priceBar);
            }
            // The login dialog follows the bar: a visible bar (paid, not bought) asks for the
            // discount login, and a hidden bar asks to join.
            toggleLoginDialog(bottomBar.getVisibility() != View.GONE);
        }
    }


    // Runs only when the cover layout is in the view tree. Every button and bottom text is reset
    // first, so each status starts from a clean state. The cover is then filled by live status
    // code, and 201 registers the online-count listener.
    private void refreshCoverView() {
        View coverView = findViewById(R.id.clcd_cover);
        if (courseInfo != null && coverView != null) {
            ImageView backgroundView = findViewById(R.id.clcd_background);
            String imageUrl = courseInfo.getCoverUrl();
            imageUrl = ImageUrlManager.getInstance().toListUrl(ImagePathType.LARGE, imageUrl);
            ColorDrawable placeHolder = new ColorDrawable(hostContext.getResources()
                    .getColor(R.color.grey_626868));
            ImageLoader2.load(hostContext, imageUrl, placeHolder,
                    placeHolder, backgroundView);
            View rectButton = findViewById(R.id.clcd_button_rect);
            View circleButton = findViewById(R.id.clcd_button_circle);
            rectButton.setVisibility(View.GONE);
            circleButton.setVisibility(View.GONE);
            if (getLiveStatusCode() == 203) {
                rectButton.setVisibility(View.VISIBLE);
                TextView playText = findViewById(R.id.clcd_button_rect_label);
                // A non-zero saved breakpoint switches the label to continue-playing;
                // playLive(false) then starts from that breakpoint.
                if (courseInfo.getBreakpoint() != 0) {
                    playText.setText(R.string.live_course_continue_play);
                } else {
                    playText.setText(R.string.live_course_play);
                }
                rectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPageEvent(false);
                        playLive(false);
                    }
                });
            } else if (getLiveStatusCode() == 201) {
                circleButton.setVisibility(View.VISIBLE);
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackPageEvent(false);
                        // Starts a background wait that reloads the detail and starts the live
                        // stream only if the fresh data is still on air.
                        refreshWaiter.startWaiter();
                    }
                });
            }
            View bottom = findViewById(R.id.clcd_bottom);
            TextView bottomLeft = findViewById(R.id.clcd_bottom_left);
            TextView bottomRight = findViewById(R.id.clcd_bottom_right);
            TextView bottomHint = findViewById(R.id.clcd_bottom_hint);
            bottom.setVisibility(View.GONE);
            bottomLeft.setText("");
            bottomRight.setVisibility(View.GONE);
            bottomHint.setVisibility(View.GONE);
            // Before the start, the countdown text is shown if the start is still ahead, or a
            // delay hint if it has passed. The reserve button appears only for booking code 100;
            // other bookings show the booked count.
            if (getLiveStatusCode() == 200) {
                bottom.setVisibility(View.VISIBLE);
                boolean counting = updateCountdown();
                if (!counting) {
                    bottomLeft.setText(getString(R.string.live_course_delay_hint));
                } else {
                    if (getBookingStateCode() == 100) {
                        bottomHint.setVisibility(View.VISIBLE);
                        bottomHint.setText("预约直播");
                        bottomHint.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LoginManager.getInstance().needLogin()) {
                                    Intent intent = new Intent(hostContext, LoginActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                                joinLive(false, 0);
                            }
                        });
                    } else {
                        bottomRight.setVisibility(View.VISIBLE);
                        bottomRight.setText(getString(R.string.live_course_number_reserve, courseInfo.getBookedNo()));
                    }
                }
            } else if (getLiveStatusCode() == 201) {
                bottom.setVisibility(View.VISIBLE);
                bottomRight.setVisibility(View.VISIBLE);
                bottomLeft.setText(getString(R.string.live_course_living));
                bottomRight.setText(getString(R.string.live_course_number_watching, courseInfo.getWatchingNo()));
                // This activity is registered as the count listener, so onCountChanged keeps the
                // watching number current; playLive, live-end pushes and onDestroy stop the
                // monitor.
                OnlinePeopleMonitor.getInstance().setLiveId(courseId);
                OnlinePeopleMonitor.getInstance().addListener(this);
                OnlinePeopleMonitor.getInstance().start();
            } else if (getLiveStatusCode() == 202) {
                // The left text is set twice; the second set depends on isReview, and the hint
                // button becomes visible only for review courses.
                bottom.setVisibility(View.VISIBLE);
                bottomLeft.setText(getString(R.string.live_course_live_end_prompt));
                if (courseInfo.isReview()) {
                    bottomLeft.setText(getString(R.string.live_course_live_end_prompt1));
                    bottomHint.setVisibility(View.VISIBLE);
                } else {
                    bottomLeft.setText(getString(R.string.live_course_live_end_prompt2));
                }
                // Booking code 103 shows a reminder-set label with no click handler. Otherwise,
                // clicking asks logged-out users to log in and sends a join with listenType 2.
                if (getBookingStateCode() == 103) {
                    bottomHint.setBackgroundResource(R.drawable.rect_dddddd_hollow_corner_2);
                    bottomHint.setText("已设置提醒");
                } else {
                    bottomHint.setText("上架提醒我");
                    bottomHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LoginManager.getInstance().needLogin()) {
                                Intent intent = new Intent(hostContext, LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            joinLive(false, 2);
                        }
                    });
                }
            } else if (getLiveStatusCode() == 203) {
                bottom.setVisibility(View.VISIBLE);
                bottomRight.setVisibility(View.VISIBLE);
                bottomLeft.setText(getString(R.string.live_course_play_prompt));
                bottomRight.setText(getString(R.string.live_course_number_watched, courseInfo.getWatchedNo()));
            }
        }
    }


    // Pushes the favourite flag to the player cover; does nothing before the first load.
    private void refreshFavourite() {
        if (courseInfo != null) {
            boolean isFavourite = courseInfo.isCollect();
            playerStrategy.updateFavourite(isFavourite);
        }
    }


    // Redraws every course-dependent part after a load. Each call builds a new chat label
    // controller and hands it to the chat fragment, replacing the previous one. The chat tab is
    // added once, when chat is enabled and only the detail page exists. showDetailTabIfNeeded runs
    // last because it uses the new controller.
    private void refreshAll() {
        refreshCoverView();
        refreshFavourite();
        refreshBottomBar();
        detailFragment.setCourseInfo(courseInfo);
        SofaResolve eventReceiver = new SofaResolve(LiveCourseDetailV2.this, null);
        PositiveResolve deliveryCallback = new PositiveResolve(LiveCourseDetailV2.this);
        AssistantResolve statistics = new AssistantResolve();
        chatController = new ChatLabelSynchronization(eventReceiver, deliveryCallback, statistics);
        chatController.initLabel(courseInfo.getTags());
        chatController.setConversation(courseInfo.getConversationId());
        chatController.setCourseId(courseId);
        long now = TimeUtils2.getServerTimeMillis(getApplicationContext());
        // Same clamped elapsed-time rule as in startLivePlayback, but based on actualBegin from
        // the detail data.
        chatController.updateLiveTime(Math.max(0, now - courseInfo.getActualBegin()));
        if (courseInfo.isChatEnabled() && pagerAdapter.getCount() < 2) {
            if (chatFragment == null) {
                chatFragment = new LiveCourseChatFragment();
            }
            chatFragment.setInputView(chatInputView);
            pagerAdapter.addFragment(chatFragment, "讨论");
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setViewPager(viewPager);
        }
        if (chatFragment != null) {
            chatFragment.setLabelResolve(chatController);
            chatFragment.setCourseInfo(courseInfo);
        }
        showDetailTabIfNeeded();
    }


    // Does nothing for free or bought courses. The order price is the list price for type 1 and
    // the sale price otherwise; for example, type 3 with price 99 and sale price 59 orders at 59.
    private void buyCourse() {
        if (dismissTipDialog()) {
            return;
        }
        if (courseInfo.getPrice() <= 0 || courseInfo.isBuyOrNot()) {
            return;
        }
        CourseProductInfo info = new CourseProductInfo();
        info.setId(courseInfo.getId());
        info.setCode(courseInfo.getCode());
        info.setTitle(courseInfo.getTitle());
        info.setCoverUrl(courseInfo.getCoverUrl());
        info.setPrice(courseInfo.getPriceType() == 1 ? courseInfo.getPrice() : courseInfo.getSalePrice());
        info.setType(2);
        info.setAstoreEmployee(courseInfo.isAstoreEmployee());
        info.setAstoreDiscountPrice(courseInfo.getAstoreDiscountPrice());
        Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
        intent.putExtra("product_course_info", info);
        startActivity(intent);
    }


    // Swaps between the audio and video players while keeping speed. Position and resource are
    // captured before teardown. Audio to video destroys the audio side and reattaches tracking.
    // Video to audio stops the video, detaches tracking and prompts for float-window and
    // notification permissions. Both paths then rebuild the cover, resume, replay from the
    // breakpoint and refresh the screen.
    private void switchPlaybackMode() {
        if (courseInfo != null && courseInfo.getPrice() > 0 && !isInternalFreePrice() && !courseInfo.isBuyOrNot() && !isLimitEnjoying()) {
            ToastUtil.showToast("请先购买课程");
            return;
        }
        float speed = playerStrategy.getPlaySpeed();
        // The cast applies before the multiplication, so fractional seconds are dropped; for
        // example, 12.7 s becomes 12000 ms.
        long playPos = (long) playerStrategy.getCurrentPlaybackTime() * 1000L;
        int resourceId = playerStrategy.getResourceId();

        if (playerStrategy.getSuperPlayer() instanceof AudioPlayerView) {
            playerStrategy.pausePlay();
            playerStrategy.onPause();
            playerStrategy.onDestroy();
            // (true, false) gives unequal flags, so the video view is chosen.
            switchPlayerView(true, false);
            ToastUtil.showToast("已关闭听视频模式");
            playerStrategy.setSuperPlayerTrack(this);
            if (playStatTracker != null) {
                playStatTracker.onStall(resourceId, playPos);
            }
        } else {
            playerStrategy.onPause();
            playerStrategy.stopPlay();
            // (false, false) gives equal flags, so the audio view is chosen.
            switchPlayerView(false, false);
            playerStrategy.setSuperPlayerTrack(null);
            if (playStatTracker != null) {
                playStatTracker.onSeekEnd(resourceId, playPos);
            }
            if (!FloatWindowPermission.getInstance().checkPermission(hostContext)) {
                try {
                    CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
                    builder.setTitle2("悬浮窗权限未开启");
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setContent("授权悬浮窗权限，退出页面后可继续听视频");
                    builder.setConfirmButton("去开启", LiveCourseDetailV2.this::openFloatSettings);
                    builder.setCancelButton("暂不开启", LiveCourseDetailV2::showFloatFailToast);
                    builder.create().show();
                } catch (RuntimeException exception) {
                    LogUtil.w(tag, exception.getMessage(), exception);
                }
            }
            if (!NotificationManagerCompat.from(hostContext).areNotificationsEnabled()) {
                try {
                    CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
                    builder.setTitle2("通知栏权限未开启");
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    builder.setContent("授权通知栏权限，退出页面后可继续听视频");
                    builder.setConfirmButton("去开启", LiveCourseDetailV2.this::openNotificationSettings);
                    builder.setCancelButton("暂不开启",
                            LiveCourseDetailV2::showNotificationWarning);
                    builder.create().show();
                } catch (RuntimeException exception) {
                    LogUtil.w(tag, exception.getMessage(), exception);
                }
            }
        }
        // These settings and the cover belong to the previous player, so they are applied again
        // after the swap.
        playerStrategy.speedChange(speed);
        playerStrategy.withListen(true);
        playerStrategy.withScreen(true);
        playerStrategy.setSuperPlayerCallback(this);
        playerStrategy.displayCover(createCoverView());
        playerStrategy.getCover().setClickListener(this);

        playerStrategy.onResume(false);
        playLive(false);
        refreshAll();
    }


    // The audio player is shown when both flags are equal, the video player otherwise.
    private void switchPlayerView(boolean isVideoMode, boolean isFirstInit) {
        // For example, (true, false) yields false and shows video, (false, false) yields true and
        // shows audio, and (true, true) yields true and shows audio.
        boolean isAudioMode = isFirstInit == isVideoMode;
        audioPlayerView.setVisibility(isAudioMode ? View.VISIBLE : View.GONE);
        superPlayerView.setVisibility(isAudioMode ? View.GONE : View.VISIBLE);
        playerStrategy.setSuperPlayer(isAudioMode ? audioPlayerView : superPlayerView);
    }


    // Called by the status poller. Within 300000 ms (five minutes) of the start, or after it, it
    // asks the lighter online endpoint and reloads 500 ms later only when that reports liveStatus
    // 1. Further out, it reloads every time. For example, 2 minutes before the start uses the
    // light check, and 10 minutes before reloads.
    private void checkLiveStarted() {
        long now = TimeUtils2.getServerTimeMillis(hostContext);
        long untilStart = courseInfo.getLiveBegin() - now;
        if (untilStart < 300000L) {
            HttpRequestHelper.request(this, "liveCourseDtail:checkLiveStaus", courseApiService.getPeopleOnline(courseId),
                    new HttpCallback2<PeopleOnlineInfo>() {
                @Override
                public void onSuccess(PeopleOnlineInfo result) {
                    if (isFinishing()) {
                        return;
                    }
                    if (result != null && result.getLiveStatus() == 1) {
                        refreshDelayed(500);
                    }
                }

                // Failures are ignored; the page keeps its current state.
                @Override
                public void onError(HttpCode httpCode) {

                }
            });
        } else {
            refreshDelayed(500);
        }
    }


    // Replaces the player cover with a finished prompt whose button replays from position 0,
    // ignoring the breakpoint.
    private void showFinishedPrompt() {
        View cover = LayoutInflater.from(hostContext).inflate(R.layout.layout_course_prompt, null);
        TextView textView = cover.findViewById(R.id.cp_text);
        textView.setText("您已学完课程");
        TextView button = cover.findViewById(R.id.cp_button);
        button.setText("重新学习");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLive(true);
            }
        });
        playerStrategy.displayCover(cover);
    }


    // With isDeadline true, starts a one-second countdown to the limit-enjoy end that splits the
    // remaining time into day, hour, minute and second fields, and relaunches the screen when it
    // finishes. With false, the time layout is hidden. Clicks only route logged-out users to
    // login.
    private View createLimitEnjoyBar(boolean isDeadline) {
        FrameLayout barView = (FrameLayout) LayoutInflater.from(hostContext).inflate(R.layout.layout_course_limit_enjoy_bar, null);
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barLayoutParams.height = ScreenUtil2.dp2px(50);
        barView.setLayoutParams(barLayoutParams);
        if (isDeadline) {
            final TextView dayText = barView.findViewById(R.id.limit_enjoy_bar_day);
            final TextView hourText = barView.findViewById(R.id.limit_enjoy_bar_hour);
            final TextView minuteText = barView.findViewById(R.id.limit_enjoy_bar_minute);
            final TextView secondText = barView.findViewById(R.id.limit_enjoy_bar_second);
            long now = TimeUtils2.getServerTimeMillis(hostContext);
            long until = courseInfo.getCourseLimitEnjoy().getEnd() - now;
            countDownTimer = new CountDownTimer(until, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 90061000 ms gives day 1, hour 25 - 24 = 1, minute 1501 - 1440 -
                    // 60 = 1 and second 90061 - 86400 - 3600 - 60 = 1.
                    long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                    long hour = (millisUntilFinished / (60 * 60 * 1000) - day * 24);
                    long min = ((millisUntilFinished / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    long s = (millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                    dayText.setText("" + day);
                    // Hours, minutes and seconds are zero-padded to two digits, so 5 shows as 05;
                    // days are not padded.
                    hourText.setText((hour > 9 ? "" : "0") + hour);
                    minuteText.setText((min > 9 ? "" : "0") + min);
                    secondText.setText((s > 9 ? "" : "0") + s);
                }

                @Override
                public void onFinish() {
                    navigateToClassroom();
                }
            };
            countDownTimer.start();
        } else {
            barView.findViewById(R.id.layout_time).setVisibility(View.GONE);
        }
        barView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (LoginManager.getInstance().needLogin()) {
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        return barView;
    }


    // Price type 1 shows the list price alone. Types 2 and 3 show the sale price with the list
    // price struck through. Any other type leaves the layout's default texts. "#.##" drops
    // trailing zeros, so 12.50 shows as 12.5 and 12.0 as 12.
    private View createPriceBar() {
        DecimalFormat df = new DecimalFormat("#.##");
        int priceType = courseInfo.getPriceType();
        double price = courseInfo.getPrice();
        double salePrice = courseInfo.getSalePrice();
        FrameLayout.LayoutParams layoutparams;
        layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout priceBar = (FrameLayout) LayoutInflater.from(hostContext).inflate(R.layout.layout_course_price_bar, null);
        final TextView priceTypeText = priceBar.findViewById(R.id.price_bar_type);
        final TextView priceText = priceBar.findViewById(R.id.price_bar_price);
        final TextView orPriceText = priceBar.findViewById(R.id.price_bar_original_price);
        if (priceType == 1) {
            priceTypeText.setText("购买价");
            priceText.setText(df.format(price) + "职贝");
            orPriceText.setVisibility(View.GONE);
        } else if (priceType == 2) {
            priceTypeText.setText("内部价");
            priceText.setText(df.format(salePrice) + "职贝");
            orPriceText.setVisibility(View.VISIBLE);
            orPriceText.setText(df.format(price) + "");
        } else if (priceType == 3) {
            priceTypeText.setText("限时价");
            priceText.setText(df.format(salePrice) + "职贝");
            orPriceText.setVisibility(View.VISIBLE);
            orPriceText.setText(df.format(price) + "");
        }
        // setFlags replaces every existing paint flag with strike-through plus anti-alias; it
        // applies even when the original-price view is hidden.
        orPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        layoutparams.topMargin = ScreenUtil2.dp2px(10);
        layoutparams.height = ScreenUtil2.dp2px(50);
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        priceBar.setLayoutParams(layoutparams);
        priceBar.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (LoginManager.getInstance().needLogin()) {
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    trackBuyClick();
                    buyCourse();
                }
            }
        });
        return priceBar;
    }


    // Describes the replay for the audio side: song id and resource id are both the replay
    // resource id, the type is 2, and progress and time start at zero. The title, author and
    // course id fall back when courseInfo is null, but the cover lines read courseInfo directly.
    private SongInfo buildSongInfo(int resourceId) {
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(resourceId);
        songInfo.setResourceId(resourceId);
        songInfo.setCourseId(courseInfo != null ? courseInfo.getId() : -1);
        songInfo.setPlayUrl("");
        songInfo.setTrialSong(false);
        songInfo.setPlayProgress(0f);
        songInfo.setTotalTime(0);
        songInfo.setExtra("");
        songInfo.setSongType(2);
        songInfo.setTitle(courseInfo != null ? courseInfo.getTitle() : "");
        songInfo.setAuthor(courseInfo != null ? courseInfo.getTeacherName() : "");
        String coverUrl = TextUtils.isEmpty(courseInfo.getCoverUrl()) ? "" : courseInfo.getCoverUrl();
        String urlSize = ImageUrlManager.getInstance().toSizedUrl(ImagePathType.DEFAULT_SIZE, coverUrl);
        songInfo.setCoverUrl(urlSize);
        return songInfo;
    }


    // Orange 14sp text with the formatter's countdown to the given time and the suffix; the text
    // is set once and not ticked here.
    private View createCountdownText(long until, String postfix) {
        TextView countdownText = new TextView(hostContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = ScreenUtil2.dp2px(8);
        linearLayoutParams.bottomMargin = ScreenUtil2.dp2px(8);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        countdownText.setTextColor(hostContext.getResources().getColor(R.color.orange_f56602));
        countdownText.setTextSize(14);
        countdownText.setText(CountdownFormatter.getInstance().formatCountdownWithPrefix(
                hostContext, until, postfix));
        countdownText.setLayoutParams(linearLayoutParams);
        return countdownText;
    }


    private void trackBuyClick() {
        if (courseInfo != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long ucid = (loginInfo == null) ? 0 : loginInfo.getUser().getId();
            Map<String, Object> properties = new HashMap<>();
            properties.put("zd_id", courseInfo.getId());
            properties.put("zd_name", courseInfo.getTitle());
            properties.put("zd_ucid", String.valueOf(ucid));
            AnalyticsTracker.getInstance().trackEvent("54930", "Module_Click", "ZDLiveCourseBasicViewController", properties);
        }
    }


    // Online-count callback registered by refreshCoverView; it updates the watching number only
    // while the cover layout is present.
    @Override
    public void onCountChanged(int count) {
        View coverView = findViewById(R.id.clcd_cover);
        if (courseInfo != null && coverView != null) {
            View bottom = findViewById(R.id.clcd_bottom);
            TextView bottomRight = findViewById(R.id.clcd_bottom_right);
            bottom.setVisibility(View.VISIBLE);
            bottomRight.setVisibility(View.VISIBLE);
            bottomRight.setText(getString(R.string.live_course_number_watching, count));
        }
    }


    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        return super.createTitleBarBuilder().setLayoutType("overlay_layout");
    }


    // Retrying from the empty state reloads with the loading overlay and needsRefresh set.
    @Override
    public void onEmptyClick() {
        loadCourseDetail(true);
    }


    // The overlay title bar starts hidden and is shown only by showEmptyMessage and
    // showErrorMessage, so it is visible only when the player cover is absent.
    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarOverlay = titleBarStyle;
        titleBarOverlay.setVisibility(View.GONE);
        titleBarOverlay.setTitleTextView(getString(R.string.live_course_title));
    }


    // Plays the recorded resource. It applies the purchase gate and stops the audio manager when
    // the video view is active. It then requests on-demand URLs and starts from the breakpoint
    // unless isRestartPlay is set. A logged-in user also joins, and the online monitor is stopped
    // because the live count no longer applies.
    public void playLive(final boolean isRestartPlay) {
        if (courseInfo == null) {
            return;
        }
        if (dismissTipDialog()) {
            return;
        }
        boolean isMemberPrice = isInternalFreePrice();
        if (courseInfo.getPrice() > 0 && !isMemberPrice && !courseInfo.isBuyOrNot() && !isLimitEnjoying()) {
            ToastUtil.showToast("请先购买课程");
            return;
        }
        if ((playerStrategy != null) && playerStrategy.getSuperPlayer() instanceof SuperPlayerView) {
            AudioPlayManager.getInstance().stopPlayback();
        }
        final int resourceId = courseInfo.getResourceId();
        PlayTracker.getInstance().onStart(resourceId, 2);
        playerStrategy.displayLoading();
        VideoQualityProvider.getInstance().requestVodUrl(LiveCourseDetailV2.this, resourceId, new HttpCallback2<VideoListBean>() {
            @Override
            public void onError(HttpCode httpCode) {
                if (isFinishing()) {
                    return;
                }
                playerStrategy.requestFail();
                PlayTracker.getInstance().onPlayFailed(httpCode.getCode(), httpCode.getMessage());
            }

            @Override
            public void onSuccess(VideoListBean videoListBeans) {
                if (isFinishing()) {
                    return;
                }
                if (videoListBeans != null && videoListBeans.getList() != null
                        && videoListBeans.getList().size() > 0) {
                    if (playStatTracker == null) {
                        playStatTracker = new VideoTracker(2);
                    }
                    if (playerStrategy.getSuperPlayer() instanceof SuperPlayerView) {
                        playerStrategy.setSuperPlayerTrack(LiveCourseDetailV2.this);
                    }
                    ArrayList<TCVideoQulity> videoQulityList = VideoQualityProvider.getInstance().buildVodQualities(videoListBeans.getList());
                    String title = courseInfo.getTitle();
                    // For example, a breakpoint of 95 starts at 95, while restart passes 0; the
                    // bundle also carries the resource id and title for the player.
                    int playPos = isRestartPlay ? 0 : courseInfo.getBreakpoint();
                    Bundle playBundle = new Bundle();
                    playBundle.putString("title", title);
                    playBundle.putInt("startTime", playPos);
                    playBundle.putInt("resourceId", resourceId);
                    // Voice qualities are appended after the video ones, and only when the video
                    // list is non-empty.
                    if (null != videoQulityList && !videoQulityList.isEmpty()) {
                        if (null != videoListBeans.getVoiceList() && videoListBeans.getVoiceList().size() > 0) {
                            ArrayList<TCVideoQulity> videoQulityVoiceList = VideoQualityProvider.getInstance().buildVoiceQualities(videoListBeans.getVoiceList());
                            if (videoQulityVoiceList != null && videoQulityVoiceList.size() > 0) {
                                videoQulityList.addAll(videoQulityVoiceList);
                            }
                        }
                    }
                    SongInfo songInfo = buildSongInfo(resourceId);
                    // The song description travels in the bundle so the audio player can use it
                    // for this replay.
                    playBundle.putSerializable("songInfo", songInfo);
                    playerStrategy.startPlay(videoQulityList, playBundle);
                    PlayTracker.getInstance().onStartPlay();
                }
            }
        });
        if (!LoginManager.getInstance().needLogin()) {
            joinLive(true, 1);
        }
        OnlinePeopleMonitor.getInstance().stop();
    }


    @Override
    public void showContent() {
        super.showContent();
        setTitleBarOverlay(false);
    }


    @Override
    public void showLoading() {
        super.showLoading();
        setTitleBarOverlay(false);
    }


    // Updates the local breakpoint before sending it, so an immediate cover refresh already sees
    // the new value. A successful save with code 0 reruns refreshAll, which also rebuilds the chat
    // controller. Failures are ignored.
    public void updateBreakpoint(int rId, final int breakPoint) {
        courseInfo.setBreakpoint(breakPoint);
        HttpRequestHelper.request(this, "liveCourseDetail:updateLiveBreakpoint", videoApiService.updateLiveBreakpoint(rId, breakPoint),
                new HttpCallback2<BaseResponseInfo>() {

            @Override
            public void onError(HttpCode httpCode) {

            }

            @Override
            public void onSuccess(BaseResponseInfo result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null && result.getCode() == 0) {
                    refreshAll();
                }
            }
        });
    }


    // Count 0 reloads the detail. Count 3 resends the course view event and makes the chat
    // fragment reload its course.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountActionEvent(ToggleEvent toggleEvent) {
        switch (toggleEvent.getCount()) {
            case 0:
                refreshDelayed(0);
                break;
            case 3:
                trackCourseView(courseInfo);
                if (chatFragment != null) {
                    chatFragment.reloadCourse();
                }
                break;
            default:
                break;
        }
    }


    // Cover clicks are ignored until the first load has set courseInfo.
    @Override
    public void onClick(View v) {
        if (courseInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cover_favourite:
                if (LoginManager.getInstance().needLogin()) {
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                toggleCollect();
                break;
            case R.id.cover_share:
                showShareDialog();
                break;
            case R.id.cover_tv_screen:
                playerStrategy.getCover().findViewById(R.id.img_tips).setVisibility(View.GONE);
                openTvScreen();
                break;
            // Closing the projection bar disconnects and unbinds the projection SDK before hiding
            // the bar.
            case R.id.ll_close:
                PrirevioScreenPlayManager.getInstance().stopConnect();
                PrirevioScreenPlayManager.getInstance().unBindSdk();
                findViewById(R.id.ll_tv_screen).setVisibility(View.GONE);
                break;
            case R.id.ll_more:
                RemoteControlActivity.launch(this, true);
                break;
            // Both listen buttons hide the tips bubble and toggle between audio and video players.
            case R.id.cover_listen:
            case R.id.small_listen:
                playerStrategy.getCover().findViewById(R.id.cover_listen_tips).setVisibility(View.GONE);
                switchPlaybackMode();
                break;
            case R.id.cover_listen_tips_close:
                playerStrategy.getCover().findViewById(R.id.cover_listen_tips).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    // Keyboard and share dialogs are dismissed on rotation because they were laid out for the old
    // orientation.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KeyboardUtil2.hideKeyboard(this);
        if (shareHelper != null) {
            shareHelper.dismissDialogs();
        }
    }


    @Override
    public void onOrientationChanged(int orientation) {
    }


    // stop_live stops playback only while it is playing and the course is on air, then sets
    // pendingResume so onResume restarts it through the waiter. The refresh event reloads and,
    // when flagged visible, shows the purchase-success dialog.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseEvent(MediaEvent event) {
        if ("stop_live".equals(event.getTitle())) {
            if (playerStrategy.isInitialized() && playerStrategy.isPlaying()) {
                if (getLiveStatusCode() == 201) {
                    playerStrategy.stopPlay();
                    pendingResume = true;
                }
            }
        } else if ("online_live_course_refresh".equals(event.getTitle())) {
            refreshDelayed(0);
            if (event.isVisible()) {
                showPurchaseSuccess();
            }
        }
    }


    // Resolves courseId from saved state or the intent, builds the views, announces this instance
    // on the event bus, and starts the first user-visible load. Fragments are restored from saved
    // state only outside plugin mode, matching onSaveInstanceState.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course_detail_v2);
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getInt("courseid");
            if (!PluginUtils.isPlugin()) {
                if (savedInstanceState.containsKey("detailFragment")) {
                    detailFragment = (LiveCourseDetailFragment) getSupportFragmentManager().getFragment(
                            savedInstanceState, "detailFragment");
                }
                if (savedInstanceState.containsKey("chatFragment")) {
                    chatFragment = (LiveCourseChatFragment) getSupportFragmentManager().getFragment(
                            savedInstanceState, "chatFragment");
                }
            }
        } else {
            // Only the default 0 is replaced. If the extra is stored as a String, getIntExtra
            // returns the -1 default and the string is parsed instead; for example, "123" becomes
            // 123.
            if (courseId == 0 && getIntent().hasExtra("courseId")) {
                int intExtra = getIntent().getIntExtra("courseId", -1);
                if (intExtra == -1) {
                    String stringExtra = getIntent().getStringExtra("courseId");
                    courseId = TimeFormatter.parseId(stringExtra);
                } else {
                    courseId = intExtra;
                }
            }
        }
        initViews();

        EventBusKt.register(this);
        // The event carries this instance's identity hash code so receivers can tell it apart from
        // other instances for the same course.
        TextEvent event = new TextEvent("pip_finish", courseId);
        event.setCode(System.identityHashCode(this));
        EventBusKt.postEvent(event);

        findViewById(R.id.cover_tv_screen).setOnClickListener(this);

        loadCourseDetail(true);

        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_close).setOnClickListener(this);

        // The join dialog uses height 0 and the discount dialog height 70; toggleLoginDialog
        // decides which one shows.
        joinDialog = new GlobalLoginDialog().setTipsText("加入学堂，成长为更棒的自己").setHeight(0);
        discountDialog = new GlobalLoginDialog().setTipsText("点击登录查看优惠价").setHeight(70);

    }


    // Stops every timer, poller, monitor and tracker this screen started, and releases the share
    // bitmap and dialogs. The player is destroyed last. Redirected version 1 courses get only
    // onDestroyUI.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownHelper != null) {
            countDownHelper.stop();
            countDownHelper = null;
        }
        if (statusPoller != null) {
            statusPoller.stop();
            statusPoller = null;
        }
        if (shareImageView != null) {
            shareImageView.recycle();
            shareImageView = null;
        }
        if (shareHelper != null) {
            shareHelper.dismissDialogs();
            shareHelper = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (liveTimeUpdater != null) {
            handler.removeCallbacks(liveTimeUpdater);
            // removeCallbacksAndMessages(null) also drops pending delayed reloads and the posted
            // tab switch, but it runs only when liveTimeUpdater is set.
            handler.removeCallbacksAndMessages(null);
            liveTimeUpdater.stopUpdates();
            liveTimeUpdater = null;
        }
        refreshWaiter.stopWaiter();
        OnlinePeopleMonitor.getInstance().stop();
        EventBusKt.unregister(this);
        CourseListActivity.postUpdateEvent();

        if (playStatTracker != null) {
            playStatTracker.close();
            playStatTracker = null;
        }
        if (voiceStatTracker != null) {
            voiceStatTracker.close();
            voiceStatTracker = null;
        }

        if (joinDialog != null) {
            joinDialog.dismiss();
            joinDialog = null;
        }
        if (discountDialog != null) {
            discountDialog.dismiss();
            discountDialog = null;
        }
        if (courseInfo != null && courseInfo.version == 1) {
            playerStrategy.onDestroyUI();
        } else {
            playerStrategy.onDestroy();
        }

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed here and handed to the player strategy; super never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playerStrategy.handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    // Only outside forced landscape. A root bottom that shrinks by more than the quarter-height
    // threshold hides the chat panel, and one that grows by as much shows it again. For example,
    // with a 500px threshold, a bottom going from 2000 to 1200 hides it. Zero bottoms are skipped.
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > halfScreenHeight) {
                if (chatFragment != null) {
                    chatFragment.hideChatPanel();
                }
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > halfScreenHeight) {
                if (chatFragment != null) {
                    chatFragment.showChatPanel();
                }
            }
        }
    }


    @Override
    public void onLeftClick(View v) {
        finish();
    }


    // Acts only on status 2 for this course: stops the count monitor and playback, leaves
    // landscape, restores a fresh cover, closes share dialogs and reloads after 500 ms so the
    // cover shows the ended state.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivePushEvent(LivePushEvent event) {
        int status = event.getPushBean().getStatus();
        int liveId = event.getPushBean().getId();
        if (status == 2 && liveId == courseId) {
            OnlinePeopleMonitor.getInstance().stop();
            if (playerStrategy.isPlaying()) {
                playerStrategy.stopPlay();
            }
            playerStrategy.rotateScreen(false);
            playerStrategy.displayCover(createCoverView());
            refreshFavourite();
            if (shareHelper != null) {
                shareHelper.dismissDialogs();
            }
            refreshDelayed(500);
        }
    }


    // Reuses this instance for a new course id, parsed as in onCreate, and reloads with the
    // loading overlay.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("courseId")) {
            int intExtra = intent.getIntExtra("courseId", -1);
            courseId = (intExtra == -1) ? TimeFormatter.parseId(intent.getStringExtra("courseId")) : intExtra;
        }
        loadCourseDetail(true);
    }


    // Marks the chat fragment visible whenever scrolling reports position 1, and not visible for
    // position 0.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (chatFragment == null) {
            return;
        }
        if (position == 1) {
            chatFragment.setFragmentVisible(true);
        } else {
            chatFragment.setFragmentVisible(false);
        }
    }


    // Selecting chat while logged out bounces back to page 0 and opens login. Otherwise the chat
    // controller is told about the switch. The chat page shows the join dialog, and the detail
    // page shows the discount dialog only for paid, unbought courses.
    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            if (LoginManager.getInstance().needLogin()) {
                viewPager.setCurrentItem(0);
                Intent intent = new Intent(hostContext, LoginActivity.class);
                startActivity(intent);
                return;
            }
            chatController.onChatPageSelected();
            toggleLoginDialog(false);
        } else {
            if (courseInfo != null) {
                boolean buyOrNot = courseInfo.isBuyOrNot() || courseInfo.getPrice() <= 0;
                toggleLoginDialog(!buyOrNot);
            }
            chatController.onChatPageLoss();
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // The player is paused only after the course has loaded.
    @Override
    protected void onPause() {
        super.onPause();
        if (courseInfo == null) {
            return;
        }
        playerStrategy.onPause();
    }


    // Restarts a deferred live stream through the waiter, refreshes the projection bar, resumes
    // the player and logs a page view. Once logged in it clears both login dialogs and re-enables
    // swiping.
    @Override
    protected void onResume() {
        super.onResume();
        if (getLiveStatusCode() == 201 && pendingResume) {
            refreshWaiter.startWaiter();
        }
        findViewById(R.id.ll_tv_screen).setVisibility(isPlayingThisCourse() ? View.VISIBLE : View.GONE);
        playerStrategy.onResume(false);
        playerStrategy.onResume();

        trackPageEvent(true);

        if (!LoginManager.getInstance().needLogin()) {
            if (joinDialog != null) {
                joinDialog.dismiss();
            }
            if (discountDialog != null) {
                discountDialog.dismiss();
            }
            if (tabLayout != null) {
                tabLayout.setForbidSlide(false);
            }
        }

    }


    // Saved fragments are restored in onCreate only when not running as a plugin. The "courseid"
    // key must match the one read there.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!PluginUtils.isPlugin()) {
            if (detailFragment != null && isFragmentAdded(detailFragment)) {
                getSupportFragmentManager().putFragment(
                        outState, "detailFragment", detailFragment);
            }
            if (chatFragment != null && isFragmentAdded(chatFragment)) {
                getSupportFragmentManager().putFragment(
                        outState, "chatFragment", chatFragment);
            }
        }
        outState.putInt("courseid", courseId);
    }


    // Handles player commands by code. 1 and 2 favourite and share; 3 saves the replay position
    // and exits; 5 and 6 save the position or reset it at the end. 8 plays replay or live
    // depending on playType. 4 stops other audio and applies resumeAfterAudio once. 16 and 17
    // switch mode and project. 7, 13 and 15 feed the trackers, and 9 is deliberately ignored.
    @Override
    public void onSuperPlayerEvent(int eventCode, Bundle param) {
        if (eventCode == 2) {
            showShareDialog();
        } else if (eventCode == 1) {
            toggleCollect();
        } else if (eventCode == 3) {
            if (playerStrategy.isInitialized() && (playerStrategy.getPlayType() == 1)) {
                // The cast truncates to whole seconds; for example, 61.9 is saved as 61.
                updateBreakpoint(playerStrategy.getResourceId(), (int) playerStrategy.getCurrentPlaybackTime());
            }
            finish();
        } else if (eventCode == 8) {
            int playType = param.getInt("playType", 0);
            if (playType == 1) {
                playLive(false);
            } else {
                startLivePlayback();
            }
        } else if (eventCode == 4) {
            if ((playerStrategy != null) && playerStrategy.getSuperPlayer() instanceof SuperPlayerView) {
                AudioPlayManager.getInstance().stopPlayback();
            }

            if (resumeAfterAudio) {
                resumeAfterAudio = false;
                playerStrategy.pausePlay();
            }
        } else if (eventCode == 6) {
            updateBreakpoint(playerStrategy.getResourceId(), 0);
            showFinishedPrompt();
        } else if (eventCode == 5) {
            updateBreakpoint(playerStrategy.getResourceId(), (int) playerStrategy.getCurrentPlaybackTime());
        } else if (eventCode == 12) {
            OnlinePeopleMonitor.getInstance().refreshNow();
        } else if (eventCode != 9) {
            if (eventCode == 7) {
                PlayTracker.getInstance().onPlayFailed(-1, "播放器加载失败");
            } else if (eventCode == 13) {
                PlayTracker.getInstance().onPlayEnd();
            } else if (eventCode == 16) {
                switchPlaybackMode();
            } else if (eventCode == 17) {
                openTvScreen();
            } else if (eventCode == 15 && playStatTracker != null) {
                if (playerStrategy != null) {
                    if (playerStrategy.isInitialized()) {
                        if (playerStrategy.getSuperPlayer() instanceof SuperPlayerView) {
                            // Cast before the multiplication, so 8.6 s becomes 8000 ms.
                            long playPos = (long) playerStrategy.getCurrentPlaybackTime() * 1000L;
                            float playSpeed = param.getFloat("playSpeed", 1.0f);
                            int resourceId = playerStrategy.getResourceId();
                            playStatTracker.onStart(resourceId, playPos);
                            playStatTracker.onSpeedChanged(resourceId, playPos, playSpeed);
                            playStatTracker.onPlaying(resourceId, playPos);
                        }
                    }
                }
            }
        }
    }


    // Play type 1 (replay) feeds the video tracker with positions from the player's float seconds.
    // Play type 2 (live) feeds the live tracker with the local elapsed live time. Event 104
    // detaches this listener, so nothing more is tracked until playback attaches it again.
    @Override
    public void onSuperPlayerTrack(int event, Bundle param) {
        if (!playerStrategy.isInitialized()) {
            return;
        }
        if (playerStrategy.getPlayType() == 1) {
            // Here the float is multiplied before the cast, so 12.5 s becomes 12500 ms.
            long playPos = (long) (param.getFloat("trackBeginTime", 0) * 1000);
            long seekPos = (long) (param.getFloat("trackEndTime", 0) * 1000);
            int resourceId = playerStrategy.getResourceId();
            if (playStatTracker == null) return;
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
                playerStrategy.setSuperPlayerTrack(null);
            } else if (event == 102) {
                playStatTracker.onSeek(resourceId, playPos, seekPos);
            } else if (event == 106) {
                playStatTracker.onError(resourceId, playPos);
            } else if (event == 103) {
                String qualityName = param.getString("trackQuality");
                playStatTracker.onQualityChanged(resourceId, playPos, qualityName);
            } else if (event == 109) {
                int watchProgress = param.getInt("trackProgress", 1);
                // Progress arrives in seconds, defaults to 1 and is converted to milliseconds.
                playStatTracker.onProgress(resourceId, watchProgress * 1000L);
            }
        } else if (playerStrategy.getPlayType() == 2) {
            // elapsedMillis stays -1 until the first scheduleUpdate, so early events report 0.
            long playPos = (liveTimeUpdater.getElapsedMillis() >= 0) ? liveTimeUpdater.getElapsedMillis() : 0;
            int resourceId = playerStrategy.getResourceId();
            if (voiceStatTracker == null) return;
            if (event == 100) {
                voiceStatTracker.onPlay(resourceId, playPos);
            } else if (event == 107) {
                voiceStatTracker.onLoad(resourceId, playPos);
            } else if (event == 104) {
                voiceStatTracker.onExit(resourceId, playPos);
                playerStrategy.setSuperPlayerTrack(null);
            } else if (event == 106) {
                voiceStatTracker.onError(resourceId, playPos);
            } else if (event == 103) {
                String qualityName = param.getString("trackQuality");
                voiceStatTracker.onQualityChanged(resourceId, playPos, qualityName);
            }
        }
    }


    // The overlay title bar is shown with the empty state; showContent and showLoading hide it
    // again.
    @Override
    public void showEmptyMessage(CharSequence message) {
        super.showEmptyMessage(message);
        setTitleBarOverlay(true);
    }


    @Override
    public void showErrorMessage(String message) {
        super.showErrorMessage(message);
        setTitleBarOverlay(true);
    }


    @Override
    protected boolean useBaseLayout() {
        return true;
    }


    // Waits on a background thread until the next detail reload completes, then starts the live stream if it is on air.
    public class RefreshWaiter {
        /**
         * The lock and condition are shared between WaitThread and signalWaiter, which runs on the
         * main thread at the end of a successful load.
         */
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        WaitThread waitThread;

        RefreshWaiter() {
        }

        /**
         * Interrupts any previous waiter before starting a new one, so at most one thread ever
         * waits for a reload.
         */
        public void startWaiter() {
            interruptThread(waitThread);
            waitThread = new WaitThread();
            waitThread.start();
        }

        public void stopWaiter() {
            if (waitThread != null) {
                interruptThread(waitThread);
                waitThread = null;
            }
        }

        /**
         * Blocks until the waiter releases the lock inside await, so the signal cannot arrive
         * before the waiter is waiting. The signal is sent only while that thread is alive.
         */
        public void signalWaiter() {
            try {
                lock.lockInterruptibly();
                if (waitThread != null && waitThread.isAlive()) {
                    condition.signal();
                }
            } catch (Exception e) {
                LogUtil.w(tag, e.getMessage(), e);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Skips null, already-interrupted and finished threads.
         */
        private void interruptThread(Thread thread) {
            if (thread != null && !thread.isInterrupted() && thread.isAlive()) {
                thread.interrupt();
            }
        }

        public class WaitThread extends Thread {
            @Override
            public void run() {
                try {
                    // The lock is held before the reload is posted and is released only by await.
                    // This makes the main thread's signalWaiter wait until this thread is actually
                    // waiting.
                    lock.lockInterruptibly();
                    refreshDelayed(100);
                    condition.await();
                    // The status is read from the freshly loaded courseInfo, and playback is
                    // handed back to the main thread through the handler.
                    if (getLiveStatusCode() == 201) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startLivePlayback();
                            }
                        });
                    }
                } catch (Exception e) {
                    // An interrupt from startWaiter or stopWaiter lands here while
                    // lockInterruptibly or await is blocking, and is only logged.
                    LogUtil.w(WaitThread.class.getSimpleName(), e.getMessage(), e);
                } finally {
                    try {
                        // Unlocking can fail when lockInterruptibly was interrupted before the
                        // lock was taken, so that failure is swallowed.
                        lock.unlock();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }


    // Advances the elapsed live time shown in the player once a second.
    public class LiveTimeUpdater implements Runnable {
        /**
         * -1 means no live time has been scheduled yet; getElapsedMillis callers treat it as 0.
         */
        long elapsedMillis = -1;
        boolean running = true;

        LiveTimeUpdater() {
        }

        /**
         * Negative values are ignored. Removing pending callbacks before reposting keeps a single
         * one-second chain, even when called again on each live start.
         */
        public void scheduleUpdate(long toElapsed) {
            if (toElapsed < 0) {
                return;
            }
            elapsedMillis = toElapsed;
            updateTimeText(DurationFormatter.formatMillis(elapsedMillis));
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }

        /**
         * Only sets a flag; the next tick returns without reposting, which ends the chain.
         */
        public void stopUpdates() {
            running = false;
        }

        public long getElapsedMillis() {
            return elapsedMillis;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsedMillis += 1000;
            updateTimeText(DurationFormatter.formatMillis(elapsedMillis));
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }

        private void updateTimeText(String timeText) {
            if (playerStrategy != null && playerStrategy.isPlaying()) {
                playerStrategy.updateLiveTime(timeText);
            }
        }
    }
}
