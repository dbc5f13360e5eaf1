/*
 * Shows one offline course, opened either by course id or as a course picked from a series, and
 * drives its sign-up bar. Startup reads the ids and builds the brief header and a two-tab pager.
 * It then loads either the series, which picks a course from a remembered city and course choice
 * or asks the user, or the single course detail; both paths end in refreshCourseViews, which fills
 * the header, the tabs and the bottom bar. The bottom bar derives a sign-up state from server
 * time, progress and ticket counts, and may start a countdown task whose expiry posts a refresh
 * event that reloads the detail, either at once or on the next connectivity broadcast when
 * offline. The dialogs, the countdown, the receiver and the event bus registration are released in
 * onDestroy.
 */
package com.cydetec.zhidao.module.course.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.ViewPager;

import app.ui.DebouncedClickListener;

import app.channel.ui.CourseDetailFragment;
import app.channel.ui.OfflineLectureFragment;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;
import com.cydetec.zhidao.bean.course.SeriesCourseInfo;
import com.cydetec.zhidao.bean.order.SignUpInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.module.order.activity.OrderDetailActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.net.ApiConfig;
import app.net.RequestManager;
import app.account.AccountManager;
import app.dialog3.CommonDialog;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.share.PreferenceHelper;
import app.share.TimeFormatter;
import app.share.TimeUtils2;
import app.share.WeChatShareHelper;
import app.event.EventBusKt;
import app.event.MediaEvent;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;
import app.channel.adapter.OfflineCourseSelectAdapter;
import app.channel.adapter.TitledFragmentAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = {"zdapp://zhidao/offlineCourse/detail", "zhidao://zhidaovip.com/offlineCourse/detail"}, desc = "示例机构-线下课程详情")
public class OfflineCourseDetailActivity extends BaseActivity {

    // Course whose detail is shown; zero means none. findSelectedCourse overwrites it with the
    // chosen series course, and the detail load and both reminder requests read it.
    int courseId;
    int seriesCourseId;
    // Set from the fromlivedetail extra; makes the live entry close this screen instead of opening
    // another live detail page.
    private boolean fromLiveDetail;
    // Set when a refresh event arrives while offline; the connectivity receiver clears it and
    // reloads once the network is connected again.
    private boolean pendingRefresh;

    private DefaultTitleBarStyle titleBarStyle;

    private TextView countdownView;
    private LinearLayout bottomBar;
    private ViewPager detailPager;
    private ViewPagerTabLayout tabLayout;

    private OfflineCourseDetailInfo courseInfo;
    private CourseApiService courseApi;
    private CourseDetailFragment detailFragment;
    private OfflineLectureFragment lectureFragment;
    private TitledFragmentAdapter pagerAdapter;

    // Current countdown runnable, replaced on every bottom bar refresh; the previous one is
    // removed first so only one task writes to countdownView.
    private CountdownTask countdownTask;

    // Derived by updateSignUpState: 1 not yet open, 2 open, 3 sold out, 4 already applied, 5
    // closed. It is zero until first computed, and a progress other than 1 or 2 leaves the
    // previous value in place.
    private int signUpState;
    private Dialog shareDialog, seriesDialog;
    private WeChatShareHelper shareHelper;

    // Series loaded by loadSeriesInfo; null for a single course, which skips the series header and
    // the list patching in inspectSeriesCourse.
    private SeriesCourseInfo seriesInfo;
    private OfflineCourseSelectAdapter seriesAdapter;

    // Reloads the detail silently when connectivity returns and a refresh was deferred; the flag
    // is cleared first, so several broadcasts lead to one reload.
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info.isConnected() && pendingRefresh) {
                    pendingRefresh = false;
                    loadDetail(false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_course_detail);

        courseId = getIntent().getIntExtra("courseId", 0);
        seriesCourseId = getIntent().getIntExtra("seriesCourseId", 0);

        // A zero int extra falls back to the same key read as a string extra and parsed by
        // TimeFormatter.parseId, so callers may pass each id either way.
        if (courseId == 0) {
            courseId = TimeFormatter.parseId(getIntent().getStringExtra("courseId"));
        }
        if (seriesCourseId == 0) {
            seriesCourseId = TimeFormatter.parseId(getIntent().getStringExtra("seriesCourseId"));
        }
        fromLiveDetail = getIntent().getBooleanExtra("fromlivedetail", false);
        courseApi = RetrofitUtil.createService(CourseApiService.class);

        // Ids are read before initViews because the brief header layout is chosen by
        // seriesCourseId.
        initViews();
        shareHelper = new WeChatShareHelper(hostContext);

        // The event bus and the connectivity receiver are registered before the first load starts.
        EventBusKt.register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        // A series id takes precedence over a course id; with neither, nothing is requested and
        // the layout stays as inflated.
        if (seriesCourseId != 0) {
            loadSeriesInfo();  // 先加载系列课详情
        } else if (courseId != 0) {
            loadDetail(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countdown runnable so it stops posting updates once the screen is gone.
        ThreadUtils.remove2(3, countdownTask);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (seriesDialog != null) {
            seriesDialog.dismiss();
        }

        EventBusKt.unregister(this);
        unregisterReceiver(networkReceiver);
        // Notifies CourseListActivity through its static postUpdateEvent as the screen closes.
        CourseListActivity.postUpdateEvent();
    }

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        TitleBarLayout.TitleBarBuilder builder = super.createTitleBarBuilder();
        // Selects the overlay title bar layout; the title bar itself starts hidden in
        // onTitleBarStyleReady.
        builder.setLayoutKey("overlay_layout");
        return builder;
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        this.titleBarStyle = titleBarStyle;
        this.titleBarStyle.setTitleTextView(getString(R.string.offline_course_title));
        // Hidden by default because the content layout has its own back and share views, handled
        // by handleClick; only the error and empty states show it.
        this.titleBarStyle.setVisibility(View.GONE);
    }

    public void handleClick(View view) {
        if (view.getId() == R.id.ocd_title_back) {
            finish();
        } else if (view.getId() == R.id.ocd_title_share) {
            showShareDialog();
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void showContent() {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.GONE);
        }
        super.showContent();
    }

    @Override
    public void showLoading() {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.GONE);
        }
        super.showLoading();
    }

    @Override
    public void showErrorMessage(String message) {
        // Error and empty states reveal the title bar, so its left button, which finishes the
        // screen, is still reachable.
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showErrorMessage(message);
    }

    @Override
    public void showEmptyMessage(CharSequence text) {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showEmptyMessage(text);
    }

    @Override
    public void onRetryClick() {
        // Retry reloads the series only while no course has been picked; once findSelectedCourse
        // has set courseId, retry loads that course's detail instead.
        if (seriesCourseId != 0 && courseId == 0) {
            loadSeriesInfo();
        } else if (courseId != 0) {
            loadDetail(true);
        }
    }

    private void initViews() {
        // set brief view
        ViewGroup subView = findViewById(R.id.ocd_brief_sub);
        subView.removeAllViews();
        // The series header layout carries the city views that fillBriefInfo fills when a series
        // is shown.
        if (seriesCourseId != 0) {
            LayoutInflater.from(hostContext).inflate(R.layout.layout_series_course_brief, subView);
        } else {
            LayoutInflater.from(hostContext).inflate(R.layout.layout_offline_course_brief, subView);
        }

        countdownView = findViewById(R.id.ocd_countdown);
        bottomBar = findViewById(R.id.ocd_bottom_bar);

        detailPager = findViewById(R.id.ocd_detail);
        tabLayout = findViewById(R.id.ocd_tab);

        // Tab order is fixed, course detail first and lecturers second; refreshCourseViews feeds
        // both fragments directly.
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager());
        detailFragment = new CourseDetailFragment();
        pagerAdapter.addFragment(detailFragment, getString(R.string.offline_course_tab_detail));

        lectureFragment = new OfflineLectureFragment();
        pagerAdapter.addFragment(lectureFragment, getString(R.string.offline_course_tab_lecture));

        tabLayout.setViewPager(detailPager);
        detailPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    private void reloadDetail() {
        loadDetail(false);
    }

    // With loading true, a failure replaces the page with an error state; with false, as silent
    // reloads use it, a failure only shows a toast and keeps the current content.
    private void loadDetail(final boolean loading) {
        if (loading) {
            showLoading();
        }
        HttpRequestHelper.request(this, "OfflineCourseDetail:getDetailInfo",
                courseApi.getOfflineCourseDetailInfo(courseId),
                new HttpCallback2<OfflineCourseDetailInfo>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (loading) {
                            if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                                showErrorMessage(getString(R.string.network_unconnected));
                            } else {
                                showErrorMessage(getString(R.string.course_detail_load_fail));
                            }
                        } else {
                            ToastUtil.showToast(httpCode.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(OfflineCourseDetailInfo info) {
                        // A null body leaves the screen as it is, including a loading state if one
                        // was shown.
                        if (info != null) {
                            // Progress 1 or 3 is shown as an invalid course, and courseInfo keeps
                            // its previous value.
                            if (info.getProgress() == 1 || info.getProgress() == 3) {
                                showEmptyMessage(getString(R.string.offline_course_invalid));
                            } else {
                                showContent();
                                // courseInfo must be set before refreshCourseViews, which passes
                                // the field rather than its argument to both fragments and the
                                // bottom bar.
                                courseInfo = info;
                                refreshCourseViews(info);
                                // Keeps the series list in step with the freshly loaded detail, so
                                // the select dialog shows current data.
                                inspectSeriesCourse(info);
                            }
                        }
                    }
                });
    }

    // Always shows the full loading state. The series path never calls loadDetail, so courseInfo
    // comes straight from the series list.
    private void loadSeriesInfo() {
        showLoading();
        HttpRequestHelper.request(this, "OfflineCourseDetail:getSeriesInfo",
                courseApi.getSeriesCourseInfo(seriesCourseId),
                new HttpCallback2<SeriesCourseInfo>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            showErrorMessage(getString(R.string.network_unconnected));
                        } else {
                            showErrorMessage(getString(R.string.course_detail_load_fail));
                        }
                    }

                    @Override
                    public void onSuccess(SeriesCourseInfo info) {
                        // A missing or invisible series shows a no-permission message.
                        if (info != null && info.isVisible()) {
                            seriesInfo = info;
                            showContent();
                            // With no remembered city and course, the user must pick one in a
                            // full-screen dialog whose back actions close this screen.
                            OfflineCourseDetailInfo selectedCourse = findSelectedCourse();
                            if (selectedCourse != null) {
                                courseInfo = selectedCourse;
                                refreshCourseViews(selectedCourse);
                            } else {
                                showSeriesSelectDialog(true);
                            }
                        } else {
                            showEmptyMessage(getString(R.string.course_detail_no_permission));
                        }
                    }
                });
    }

    private void refreshCourseViews(OfflineCourseDetailInfo info) {
        // Skips binding when the screen is finishing, as a late callback may still arrive.
        if (isFinishing()) return;
        bindLiveEntry(info);
        fillBriefInfo(info);
        lectureFragment.showLecturers(courseInfo);
        detailFragment.showDetail(courseInfo);
        refreshBottomBar();
    }

    private void refreshBottomBar() {
        // The state must be computed first, because the bar builders, the countdown checks and the
        // button choice below all read signUpState.
        updateSignUpState(courseInfo);
        // Cleared each time so repeated refreshes do not stack bars and buttons.
        bottomBar.removeAllViews();
        // Bars use weight 3 and buttons weight 4 in this horizontal bar, so a single button takes
        // four sevenths of the width.
        if (isFree(courseInfo)) {
            bottomBar.addView(createFreeBar());
        } else {
            // A negative member price, such as the -1 that onSignUpClick treats as none, selects
            // the plain price bar; zero or more shows the member price next to the struck-through
            // regular price.
            if (courseInfo.getVipPrice() >= 0) {
                bottomBar.addView(createMemberPriceBar());
            } else {
                bottomBar.addView(createPriceBar());
            }
        }

        // Any previous countdown is removed before a new one is scheduled, so only one task writes
        // to countdownView.
        ThreadUtils.remove2(3, countdownTask);
        if (isSignUpNotStarted(courseInfo)) {
            // Remaining time is signBegin minus server time in milliseconds; each run of the task
            // subtracts 1000, so every run counts as one second.
            countdownTask = new CountdownTask("start", courseInfo.getSignBegin() - TimeUtils2.getServerTimeMillis(hostContext));
            ThreadUtils.schedule2(countdownTask, 0, 1);
        } else if (isSignUpExpiring(courseInfo)) {
            countdownTask = new CountdownTask("expire", courseInfo.getSignEnd() - TimeUtils2.getServerTimeMillis(hostContext));
            ThreadUtils.schedule2(countdownTask, 0, 1);
        } else {
            updateCountdown("hide", "");
        }

        if (signUpState == 1) {
            View button = createButton(getString(R.string.offline_course_sign_up_remind), new DebouncedClickListener() {
                @Override
                public void onValidClick(View v) {
                    remindSignUp();
                }
            });
            bottomBar.addView(button);
        } else if (signUpState == 2) {
            View button = createButton(getString(R.string.offline_course_sign_up_join), new DebouncedClickListener() {
                @Override
                public void onValidClick(View v) {
                    onSignUpClick();
                }
            });
            bottomBar.addView(button);
        } else if (signUpState == 3) {
            View stockoutButton = createStockoutButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindStockout();
                }
            });
            ((LinearLayout.LayoutParams) stockoutButton.getLayoutParams()).weight = 2;
            bottomBar.addView(stockoutButton);

            View button = createButton(getString(R.string.offline_course_none), null);
            ((LinearLayout.LayoutParams) button.getLayoutParams()).weight = 2;
            bottomBar.addView(button);
        } else if (signUpState == 4) {
            // Applied and closed states show disabled buttons; createButton gives a null listener
            // a grey style and an empty click handler.
            View button = createButton(getString(R.string.offline_course_sign_up_done), null);
            bottomBar.addView(button);
        } else if (signUpState == 5) {
            View button = createButton(getString(R.string.offline_course_sing_up_expire), null);
            bottomBar.addView(button);
        }
    }

    private void updateSignUpState(OfflineCourseDetailInfo info) {
        // Progress 1 always means remind; progress 2 is refined by time and tickets; any other
        // progress leaves signUpState unchanged.
        if (info.getProgress() == 1) {
            signUpState = 1;
        } else if (info.getProgress() == 2) {
            // Closing is checked before opening, so a course past signEnd is state 5 even if
            // tickets remain or the user applied.
            if (isSignUpEnded(info)) {
                signUpState = 5;
            } else if (isSignUpStarted(info)) {
                if (info.isCourseApplied()) {
                    signUpState = 4;
                } else if (getRemainTickets(info) == 0) {
                    signUpState = 3;
                } else {
                    signUpState = 2;
                }
            } else {
                // Before signBegin the state matches progress 1, which lets isSignUpNotStarted
                // choose a start countdown.
                signUpState = 1;
            }
        }
    }

    // True only for progress 2 with sign-up not yet open; progress 1 also yields state 1 but gets
    // no countdown.
    private boolean isSignUpNotStarted(OfflineCourseDetailInfo info) {
        return signUpState == 1 &&
                info.getProgress() == 2 && TimeUtils2.getServerTimeMillis(hostContext) < info.getSignBegin();
    }

    // Both checks compare against TimeUtils2.getServerTimeMillis, and the bounds are inclusive: at
    // exactly signBegin sign-up counts as started, and at exactly signEnd as ended.
    private boolean isSignUpStarted(OfflineCourseDetailInfo info) {
        return TimeUtils2.getServerTimeMillis(hostContext) >= info.getSignBegin();
    }

    private boolean isSignUpEnded(OfflineCourseDetailInfo info) {
        return TimeUtils2.getServerTimeMillis(hostContext) >= info.getSignEnd();
    }

    // True when RequestManager holds no request with this tag; the reminders use it to ignore
    // repeated taps while a call is running.
    private boolean canRequest(String tag) {
        return !RequestManager.getInstance().hasRequest(tag);
    }

    private void bindLiveEntry(final OfflineCourseDetailInfo info) {
        View liveEntry = findViewById(R.id.ocd_live);
        // A zero live course id means there is no linked live course, and the entry is hidden.
        if (info.getLiveCourseId() != 0) {
            liveEntry.setVisibility(View.VISIBLE);
            View liveDetailView = findViewById(R.id.ocd_live_detail);
            liveDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When opened from a live detail page, this finishes the screen instead of
                    // opening another live detail page.
                    if (fromLiveDetail) {
                        finish();
                    } else {
                        Intent intent = new Intent(hostContext, LiveCourseDetailV2.class);
                        intent.putExtra("courseId", info.getLiveCourseId());
                        hostContext.startActivity(intent);
                    }
                }
            });
        } else {
            liveEntry.setVisibility(View.GONE);
        }
    }

    private void fillBriefInfo(OfflineCourseDetailInfo info) {
        // 填充上方简略信息
        ImageView briefCover = findViewById(R.id.ocd_brief_cover);
        String url = info.getCoverUrl();
        // The cover goes through ImageUrlManager for a large card-size URL; the grey colour is
        // used both while loading and on failure.
        url = ImageUrlManager.getInstance().toCardUrl(ImagePathType.LARGE, url);
        ColorDrawable placeholder = new ColorDrawable(hostContext.getResources().getColor(R.color.grey_626868));
        ImageLoader2.load(hostContext, url, placeholder, placeholder, briefCover);

        View courseOver = findViewById(R.id.ocd_brief_course_over);
        long serverTime = TimeUtils2.getServerTimeMillis(hostContext);
        // The course-over badge shows once server time is strictly past courseEnd.
        if (serverTime > info.getCourseEnd()) {
            courseOver.setVisibility(View.VISIBLE);
        } else {
            courseOver.setVisibility(View.GONE);
        }

        MixedTextView briefTitle = findViewById(R.id.ocd_brief_title);
        briefTitle.setText(info.getTitle());

        TextView briefSignUpLimit = findViewById(R.id.ocd_brief_sign_up_limit);
        // The sign-up line receives pending plus confirmed sign-ups as its first value and
        // getNumber as its second; example: 3 pending, 7 confirmed and number 20 give 10 and 20.
        int selected = info.getNeedCheckNumber() + info.getSucCheckNumber();
        int remain = info.getNumber();
        briefSignUpLimit.setText(getString(R.string.offline_course_sign_up_limit, selected, remain));

        TextView briefTime = findViewById(R.id.ocd_brief_time);
        // Dates use the device's default time zone and locale, formatted as year.month.day and
        // joined with a full-width dash.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String start = sdf.format(new Date(info.getCourseBegin()));
        String end = sdf.format(new Date(info.getCourseEnd()));
        briefTime.setText(start + "－" + end);

        TextView briefLocation = findViewById(R.id.ocd_brief_location);
        StringBuilder builder = new StringBuilder();
        // Province, city and county are always included; the street address is appended only when
        // it is non-empty.
        builder.append(info.getAddressV1().getProvinceName())
                .append(" ").append(info.getAddressV1().getCityName())
                .append(" ").append(info.getAddressV1().getCountyName());
        if (!TextUtils.isEmpty(info.getAddressV1().getAddress())) {
            builder.append(" ").append(info.getAddressV1().getAddress());
        }
        briefLocation.setText(builder.toString());

        // Series-only part: lists every city in the series layout and shows the currently selected
        // one.
        if (seriesCourseId != 0 && seriesInfo != null) {
            StringBuilder citiesBuilder = new StringBuilder();
            // Each city loses its 市 characters, and entries are space-separated with no trailing
            // space; example: cities A市 and B市 give "A B".
            for (int i= 0; i < seriesInfo.getCityLayout().size(); i++) {
                citiesBuilder.append(seriesInfo.getCityLayout().get(i).replace("市", "") + (i != seriesInfo.getCityLayout().size()-1 ? " ":""));
            }
            TextView citiesText = findViewById(R.id.ocd_brief_cities);
            citiesText.setText(citiesBuilder.toString());

            // 显示 已选城市
            String cityName = courseInfo.getAddressV1().getCityName().replace("市", "");
            String provinceName = courseInfo.getAddressV1().getProvinceName().replaceAll("[\"省\"｜\"市\"]","");
            TextView cityTxt = findViewById(R.id.ocd_brief_city_selected);
            // The selected label reads province, city and the course start date in brackets;
            // tapping it opens the selection dialog at two-thirds height.
            String txt = provinceName + " " + cityName + " (" + start + ")";
            cityTxt.setText(txt);
            findViewById(R.id.ocd_city_selected).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSeriesSelectDialog(false);
                }
            });
        }
    }

    private boolean isSignUpExpiring(OfflineCourseDetailInfo info) {
        long diff = info.getSignEnd() - TimeUtils2.getServerTimeMillis(hostContext);
        // 24 * 60 * 60 * 1000 is one day in milliseconds and fits in an int. Example: 5 hours left
        // in state 2 gives true; a signEnd that is now or past gives false.
        return diff > 0 && diff < 24 * 60 * 60 * 1000 && signUpState == 2;
    }

    private int getRemainTickets(OfflineCourseDetailInfo info) {
        // Pending and confirmed sign-ups both use up tickets; the result is clamped at zero when
        // they exceed the total.
        int remain = info.getNumber() - info.getNeedCheckNumber() - info.getSucCheckNumber();
        return Math.max(remain, 0);
    }

    private boolean hasRemainTickets(OfflineCourseDetailInfo info) {
        // The low-stock notice appears only while sign-up is open and 1 to 9 tickets remain;
        // example: 5 left shows it, 10 does not.
        return getRemainTickets(info) > 0 && getRemainTickets(info) < 10 && signUpState == 2;
    }

    private boolean isFree(OfflineCourseDetailInfo info) {
        // Free means a price of exactly zero.
        return info.getPrice() == 0 || (info.getPrice() > 0 && info.getPrice() == 0);
    }

    private View createFreeBar() {
        // Inflated with a null parent, so the weight-3 layout params must be set by hand before
        // the bar is added.
        View freeBar = LayoutInflater.from(hostContext).inflate(R.layout.layout_offline_course_detail_bar_free, null);
        freeBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        freeBar.setBackgroundColor(getResources().getColor(R.color.white));

        TextView freeRemain = freeBar.findViewById(R.id.bar_free_remain);
        if (hasRemainTickets(courseInfo)) {
            freeRemain.setVisibility(View.VISIBLE);
            freeRemain.setText(getString(R.string.offline_course_tickets_remain, getRemainTickets(courseInfo)));
        } else {
            freeRemain.setVisibility(View.GONE);
        }
        return freeBar;
    }

    private View createPriceBar() {
        View priceBar = LayoutInflater.from(hostContext).inflate(R.layout.layout_offline_course_detail_bar_price, null);
        priceBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        priceBar.setBackgroundColor(getResources().getColor(R.color.white));

        TextView price = priceBar.findViewById(R.id.bar_price);
        // "#.##" drops trailing zeros and keeps at most two decimals: 99.5 shows as 99.5 and 100.0
        // as 100.
        DecimalFormat df = new DecimalFormat("#.##");
        price.setText(getString(R.string.offline_course_price, df.format(courseInfo.getPrice())));

        TextView priceRemain = priceBar.findViewById(R.id.bar_price_remain);
        if (hasRemainTickets(courseInfo)) {
            priceRemain.setVisibility(View.VISIBLE);
            priceRemain.setText(getString(R.string.offline_course_tickets_remain, getRemainTickets(courseInfo)));
        } else {
            priceRemain.setVisibility(View.GONE);
        }
        return priceBar;
    }

    private View createMemberPriceBar() {
        LinearLayout memberPriceBar = (LinearLayout) LayoutInflater.from(hostContext).inflate(R.layout.layout_course_member_price, null);
        DecimalFormat df = new DecimalFormat("#.##");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3);

        TextView memberPrice = memberPriceBar.findViewById(R.id.mp_member_price);
        // A member price of zero shows a free label instead of an amount; the regular price is
        // always shown struck through beside it.
        if (courseInfo.getVipPrice() == 0) {
            memberPrice.setText("免费");
        } else {
            memberPrice.setText("￥" + df.format(courseInfo.getVipPrice()));
        }
        TextView originalPrice = memberPriceBar.findViewById(R.id.mp_original_price);
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 中划线
        originalPrice.setText("￥" + df.format(courseInfo.getPrice()));

        TextView memberPriceRemain = memberPriceBar.findViewById(R.id.mp_remain);
        if (hasRemainTickets(courseInfo)) {
            // With the low-stock notice, the member bar grows to weight 6 and takes more room from
            // the weight-4 button.
            layoutParams.weight = 6;
            memberPriceRemain.setVisibility(View.VISIBLE);
            memberPriceRemain.setText(getString(R.string.offline_course_tickets_remain, getRemainTickets(courseInfo)));
        } else {
            memberPriceRemain.setVisibility(View.GONE);
        }
        memberPriceBar.setLayoutParams(layoutParams);

        return memberPriceBar;
    }

    // Enabled buttons are blue and use the given listener; a null listener gives a grey button
    // whose empty handler swallows taps. Both kinds use weight 4.
    private View createButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(hostContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4f);
        button.setGravity(Gravity.CENTER);
        if (listener != null) {
            button.setBackgroundColor(getResources().getColor(R.color.blue_0f88ee));
            button.setTextColor(getResources().getColor(R.color.white));
            button.setOnClickListener(listener);
        } else {
            button.setBackgroundColor(getResources().getColor(R.color.grey_f5f5f5));
            button.setTextColor(getResources().getColor(R.color.grey_b8bdc1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        button.setText(text);
        button.setTextSize(16);
        button.setLayoutParams(layoutParams);
        return button;
    }

    // Same size and weight as createButton, but always styled as an active white reminder with
    // bold text; refreshBottomBar narrows it to weight 2.
    private View createStockoutButton(View.OnClickListener listener) {
        TextView stockoutButton = new TextView(hostContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4f);
        stockoutButton.setGravity(Gravity.CENTER);
        stockoutButton.setBackgroundColor(getResources().getColor(R.color.white));

        stockoutButton.setTextColor(getResources().getColor(R.color.blue_081f2d));
        stockoutButton.setOnClickListener(listener);

        stockoutButton.setText(getString(R.string.offline_course_stockout));
        stockoutButton.getPaint().setFakeBoldText(true);
        stockoutButton.setTextSize(16);
        stockoutButton.setLayoutParams(layoutParams);
        return stockoutButton;
    }

    // Posts a silent reload to the main thread after delay milliseconds, tagged with the
    // activity's tag.
    private void scheduleReload(final long delay) {
        MainThreadTasks.postDelayedWithTag(tag, new Runnable() {
            @Override
            public void run() {
                reloadDetail();
            }
        }, delay);
    }

    /**
     * 展示更新倒计时
     */
    private void updateCountdown(String type, String text) {
        // Any type other than hide shows the view; only start and expire set text, so other types
        // keep the previous text.
        if (type.equalsIgnoreCase("hide")) {
            countdownView.setVisibility(View.GONE);
        } else {
            countdownView.setVisibility(View.VISIBLE);
        }
        if (type.equalsIgnoreCase("start")) {
            countdownView.setText(getString(R.string.offline_course_countdown_start, text));
        } else if (type.equalsIgnoreCase("expire")) {
            countdownView.setText(getString(R.string.offline_course_countdown_expire, text));
        }
    }

    private void onSignUpClick() {
        // Courses whose getVisual is 1 need the logged-in user's binding flag; without it, the
        // bind dialog replaces sign-up.
        if (courseInfo.getVisual() == 1 && !AccountManager.getInstance2().getLoginInfo().getUser().isLjBinding()) {
            showBindEmployeeDialog();
        } else if (isFree(courseInfo)) {
            Bundle bundle = new Bundle();
            bundle.putString("course_detail_offline", GsonUtil.getGson().toJson(SignUpInfo.create(courseInfo)));
            routeToPath("zdapp://zhidao/order/sign_up").with(bundle).navigate(this);
        } else {
            // A non-zero orderId means an order already exists, so the user is offered that order
            // instead of a new one.
            if (courseInfo.getOrderId() != 0) {
                showOrderExistsDialog();
            } else {
                CourseProductInfo product = new CourseProductInfo();
                product.setId(courseInfo.getId());
                product.setTitle(courseInfo.getTitle());
                product.setCoverUrl(courseInfo.getCoverUrl());
                // A member price of -1 means none, so the regular price is charged; example: price
                // 199 with vipPrice -1 gives 199, and with vipPrice 99 gives 99.
                product.setPrice(courseInfo.getVipPrice() == -1 ? courseInfo.getPrice() : courseInfo.getVipPrice());
                product.setType(3);
                Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
                intent.putExtra("product_course_info", product);  //确认订单界面
                // The same charged amount is written back into courseInfo, so later reads of
                // getPrice return it.
                courseInfo.setPrice(courseInfo.getVipPrice() == -1 ? courseInfo.getPrice() : courseInfo.getVipPrice());
                startActivity(intent);
            }
        }
    }

    private void remindSignUp() {
        // Ignores the tap while the same tagged request is still running.
        if (!canRequest("OfflineCourseDetail:SignUpRemind")) {
            return;
        }
        // The first argument is 1 here and 2 for the stock-out reminder; both send the current
        // courseId.
        HttpRequestHelper.requestWithTag("OfflineCourseDetail:SignUpRemind",
                courseApi.OfflineCourseRemind(1, 0, courseId),
                new HttpCallback2<BaseResponseInfo>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        ToastUtil.showToast(httpCode.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponseInfo response) {
                        if (response == null) {
                            return;
                        }
                        // Code 0 is treated as success; a null body shows no toast.
                        if (response.getCode() == 0) {
                            ToastUtil.showToast(getString(R.string.offline_course_sign_up_remind_success));
                        } else {
                            ToastUtil.showToast(getString(R.string.offline_course_sign_up_remind_failed));
                        }
                    }
                });
    }

    // Registers for a sold-out course, with the same duplicate guard and toast handling as
    // remindSignUp but under its own tag.
    private void remindStockout() {
        if (!canRequest("OfflineCourseDetail:StockoutRegister")) {
            return;
        }
        HttpRequestHelper.requestWithTag("OfflineCourseDetail:StockoutRegister",
                courseApi.OfflineCourseRemind(2, 0, courseId),
                new HttpCallback2<BaseResponseInfo>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        ToastUtil.showToast(httpCode.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponseInfo response) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() == 0) {
                            ToastUtil.showToast(getString(R.string.offline_course_stockout_remind_success));
                        } else {
                            ToastUtil.showToast(getString(R.string.offline_course_stockout_remind_failed));
                        }
                    }
                });
    }

    //没有绑定员工号的时候弹窗
    private void showBindEmployeeDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
        builder.setTitle2(getString(R.string.offline_course_bind_title));
        builder.setContent(getString(R.string.offline_course_bind_hint));
        builder.setConfirmButton(getString(R.string.offline_course_bind_confirm), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming opens the employee-number binding screen.
                Intent intent = new Intent(hostContext, EmployeeNumberBindActivity.class);
                startActivity(intent);
            }
        });
        builder.setConfirmTextColor(getResources().getColor(R.color.blue_2aadad));
        builder.setCancelButton(getString(R.string.alert_cancel), null);
        builder.create().show();
    }

    //提示订单存在
    private void showOrderExistsDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
        builder.setTitle2("报名提示");
        builder.setContent("您已提交过该课程的订单");
        builder.setConfirmButton("查看订单", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(hostContext, OrderDetailActivity.class);
                // Opens the existing order by courseInfo's orderId.
                intent.putExtra("orderId", courseInfo.getOrderId());
                startActivity(intent);
            }
        });
        builder.setConfirmTextColor(getResources().getColor(R.color.blue_2aadad));
        builder.setCancelButton(getString(R.string.alert_cancel), null);
        builder.create().show();
    }

    private void showSeriesSelectDialog(final boolean fullScreen) {
        // Any visible selection dialog is dismissed before a new one replaces the field.
        if (seriesDialog != null && seriesDialog.isShowing()) {
            seriesDialog.dismiss();
        }
        seriesDialog = createBottomDialog(R.layout.layout_series_course_select);
        if (fullScreen) {
            // Full screen covers the page because no course has been shown yet; otherwise the
            // height is two thirds of the screen, so a height of 1920 pixels gives 1280.
            seriesDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int height = (int) (2f * ScreenUtil2.getScreenHeight() / 3);
            seriesDialog.getWindow().getAttributes().height = height;
        }

        View window = seriesDialog.getWindow().getDecorView();
        ListView list = window.findViewById(R.id.scs_list);
        // The adapter is recreated from the series course list each time the dialog is shown.
        seriesAdapter = new OfflineCourseSelectAdapter(hostContext);
        seriesAdapter.replaceItems(seriesInfo.getCourseOfflinesForApp(), true);
        seriesAdapter.restoreSelection();
        list.setAdapter(seriesAdapter);

        View back = seriesDialog.getWindow().getDecorView().findViewById(R.id.scs_back);
        back.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (fullScreen) {
                    finish();
                } else {
                    seriesDialog.dismiss();
                }
            }
        });
        // In full-screen mode, the back view and the back key both finish the screen, since no
        // course is selected to fall back to; in half mode, back keys fall through to the dialog's
        // default handling.
        back.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        seriesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        View confirm = seriesDialog.getWindow().getDecorView().findViewById(R.id.scs_confirm);
        confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                int cityCode = seriesAdapter.getSelectedCityCode();
                int courseId = seriesAdapter.getSelectedCourseId();
                // Persists the choice as cityCode_courseId, the form that findSelectedCourse
                // parses; that call then sets courseId and returns the match before the views
                // refresh.
                PreferenceHelper.getInstance().putString("SERIES_COURSE_SELECTED", cityCode + "_" + courseId);

                courseInfo = findSelectedCourse();
                refreshCourseViews(courseInfo);
                seriesDialog.dismiss();
            }
        });
        // Confirm is hidden when the series has no courses.
        confirm.setVisibility(seriesInfo.getCourseOfflinesForApp().isEmpty() ? View.GONE : View.VISIBLE);

        seriesDialog.show();
    }

    private void showShareDialog() {
        // There is nothing to share until a course is loaded.
        if (courseInfo == null) {
            return;
        }
        String url;
        // Series shares add the series id as a query parameter; example: course 42 in series 7
        // gives the base URL plus /offCourse/42?id=7.
        if (seriesCourseId != 0) {
            url = ApiConfig.getInstance().getZUrl() + "/offCourse/" + courseInfo.getId() + "?id=" + seriesCourseId;
        } else {
            url = ApiConfig.getInstance().getZUrl() + "/offCourse/" + courseInfo.getId();
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        shareDialog = createBottomDialog(R.layout.layout_offline_course_share_option);
        final String shareUrl = url;
        View shareToCircle = shareDialog.getWindow().getDecorView().findViewById(R.id.offline_course_share_circle);
        shareToCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is true for the circle option and false for the chat option
                // below; both use the launcher icon as the thumbnail.
                shareHelper.sendWebpageWithResourceThumb(true,
                        shareUrl,
                        R.mipmap.ic_launcher_m,
                        "png",
                        courseInfo.getTitle(),
                        getString(R.string.offline_course_share_description));
                shareDialog.dismiss();
            }
        });

        View shareToWechat = shareDialog.getWindow().getDecorView().findViewById(R.id.offline_course_share_wechat);
        shareToWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.sendWebpageWithResourceThumb(false,
                        shareUrl,
                        R.mipmap.ic_launcher_m,
                        "png",
                        courseInfo.getTitle(),
                        getString(R.string.offline_course_share_description));
                shareDialog.dismiss();
            }
        });

        View shareCancel = shareDialog.getWindow().getDecorView().findViewById(R.id.offline_course_share_cancel);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.show();
    }

    // Builds a full-width, content-height dialog anchored at the bottom, with a transparent style
    // and the PopWindowAnimation window animation; callers may change its height after creation.
    private Dialog createBottomDialog(@LayoutRes int layoutId) {
        Dialog dialog = new Dialog(hostContext, R.style.CustomTransparentDialog);
        dialog.setContentView(layoutId);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.PopWindowAnimation);
        return dialog;
    }

    private OfflineCourseDetailInfo findSelectedCourse() {
        // Parses the saved cityCode_courseId string; each match overwrites the previous one, so
        // the last pair wins. A digit run beyond int range makes Integer.valueOf throw.
        String selectedCourse = PreferenceHelper.getInstance().getString("SERIES_COURSE_SELECTED", "");
        if (!TextUtils.isEmpty(selectedCourse)) {
            //优先挑选同一城市
            Pattern pattern = Pattern.compile("(\\d+)_(\\d+)");
            Matcher matcher = pattern.matcher(selectedCourse);
            int prevCityCode = 0;
            int prevCourseId = 0;
            while (matcher.find()) {
                prevCityCode = Integer.valueOf(matcher.group(1));
                prevCourseId = Integer.valueOf(matcher.group(2));
            }
            // Requires seriesInfo to be loaded. It looks in the saved city for the saved course
            // and falls back to that city's first course; example: saved 5_42 with city 5 holding
            // 40 and 42 returns 42, holding only 40 returns 40, and holding none returns null.
            List<OfflineCourseDetailInfo> courses = seriesInfo.getCourseOfflinesForApp();
            OfflineCourseDetailInfo presume = null;
            for (int i = 0; i < courses.size(); i++) {
                OfflineCourseDetailInfo info = courses.get(i);
                if (info.getAddressV1().getCityCode() == prevCityCode) {
                    if (info.getId() == prevCourseId) {
                        // As a side effect, courseId switches to the match, so reloads and
                        // reminders target it.
                        courseId = info.getId();
                        return info;
                    } else if (presume == null) {
                        presume = info;
                    }
                }
            }
            if (presume != null) {  // 回退，挑选同一城市的第一门课程
                courseId = presume.getId();
                return presume;
            }
        }
        return null;
    }

    private void inspectSeriesCourse(OfflineCourseDetailInfo info) {
        // A single course, or a series without courses, has nothing to patch.
        if (seriesInfo == null || seriesInfo.getCourseOfflinesForApp().isEmpty()) {
            return;
        }
        List<OfflineCourseDetailInfo> seriesCourses = seriesInfo.getCourseOfflinesForApp();
        for (int i = 0; i < seriesCourses.size(); i++) {
            if (seriesCourses.get(i).getId() == info.getId()) {
                // Inserting at i and then removing i+1 swaps the old entry for the new detail
                // while keeping the list order.
                seriesCourses.add(i, info);
                seriesCourses.remove(i+1);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        // CountdownTask posts this event when a countdown reaches zero; the detail reloads after
        // 300 ms when online, and otherwise the reload waits for the connectivity receiver.
        if ("offline_course_refresh".equals(event.getTitle())) {
            if (NetworkUtil2.isConnected()) {
                scheduleReload(300);
            } else {
                pendingRefresh = true;
            }
        }
    }

    public boolean onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    // Counts one countdown down. Each run formats the remaining time, posts it to countdownView on
    // the main thread and subtracts a second. When time runs out it hides the view and posts a
    // refresh event, whose reload rebuilds the bar and replaces this task.
    public class CountdownTask implements Runnable {

        private long minuteTemp = 60 * 1000;
        private long hourTemp = 60 * 60 * 1000;
        private long dayTemp = 24 * 60 * 60 * 1000;
        private String type;
        private long millis;
        private String countdownText;

        /**
         * A hide type leaves type null and millis zero, so run does nothing.
         */
        public CountdownTask(String type, long millis) {
            if (!type.equalsIgnoreCase("hide")) {
                this.type = type;
                this.millis = millis;
            }
        }

        private int getDays() {
            // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second across these four
            // getters.
            long temp = millis / dayTemp;
            return Long.valueOf(temp).intValue();
        }

        private int getHours() {
            long temp = (millis % dayTemp) / hourTemp;
            return Long.valueOf(temp).intValue();
        }

        private int getMinutes() {
            long temp = ((millis % dayTemp) % hourTemp) / minuteTemp;
            return Long.valueOf(temp).intValue();
        }

        private int getSeconds() {
            long temp = ((millis % dayTemp) % hourTemp) % minuteTemp / 1000;
            return Long.valueOf(temp).intValue();
        }

        @Override
        public void run() {
            // Once millis is zero or less, further runs do nothing until the task is removed.
            if (millis > 0) {
                if (type.equalsIgnoreCase("start")) {
                    // Start countdowns show days only when at least one full day remains; expire
                    // countdowns never do, because they start with less than a day left.
                    if (getDays() > 0) {  // 显示天
                        countdownText = getDays() + "天" + getHours() + "小时" + getMinutes() + "分" + getSeconds() + "秒";
                    } else {
                        countdownText = getHours() + "小时" + getMinutes() + "分" + getSeconds() + "秒";
                    }
                } else if (type.equalsIgnoreCase("expire")) {
                    countdownText = getHours() + "小时" + getMinutes() + "分" + getSeconds() + "秒";
                }
                // The text is kept in a field that is read later on the main thread, and the view
                // is touched only there.
                MainThreadTasks.postWithTag(tag, new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown(type, countdownText);
                    }
                });
                millis -= 1000;
                // Reaching zero hides the countdown and posts the refresh event that onEvent turns
                // into a reload.
                if (millis <= 0) {
                    MainThreadTasks.postWithTag(tag, new Runnable() {
                        @Override
                        public void run() {
                            updateCountdown("hide", "");
                        }
                    });
                    EventBusKt.postEvent(new MediaEvent("offline_course_refresh"));
                }
            }
        }
    }
}
