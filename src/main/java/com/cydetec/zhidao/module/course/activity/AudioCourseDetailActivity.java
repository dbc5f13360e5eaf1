/*
 * Shows the detail page of an audio course. onCreate reads the course id from the intent, then
 * either asks the server whether the course is already bought or goes straight to loading the
 * course detail. A bought course, an active limited-time free-access period (unless the page was
 * opened from the study page) or a refresh event sends the user to the study page through
 * navigateToStudy and closes this screen. Otherwise updateUI2 renders the shared courseInfo into
 * the header, rating, lecturer, notice, bottom purchase bar, section outline and comment and note
 * tabs. scheduleRefresh repaints the bottom bar every 30 seconds while a timed price or
 * free-access period runs. onDestroy releases the timer, the delayed runnable and the guest login
 * tip dialog.
 */
package com.cydetec.zhidao.module.course.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.account.AccountManager;
import app.channel.adapter.TitledFragmentListAdapter;
import app.dig.tracking.AnalyticsTracker;
import app.base2.ActivityStack;
import app.base2.BaseActivity;
import app.channel.ui.CommentListFragment;
import app.net.ApiConfig;
import app.syvinex.ColoredClickableSpan;
import app.syvinex.CountdownFormatter;
import app.dialog3.GlobalLoginDialog;
import app.event.EventBusKt;
import app.event.MediaEvent;
import app.event.RatioEvent;
import app.event.ToggleEvent;
import app.image.url.ImageUrlManager;
import app.common.QuestionPageLauncher;
import app.repository.ApiRepository;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.share.TimeFormatter;
import app.share.TimeUtils2;
import app.share.WeChatShareHelper;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.commentAndNote.CommunityCommentInfo;
import com.cydetec.zhidao.bean.course.AudioCourseDetailInfo;
import com.cydetec.zhidao.bean.course.AudioLessonInfo;
import com.cydetec.zhidao.bean.course.AudioSectionInfo;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.AudioDetailPageView;
import com.cydetec.zhidao.module.course.view.AudioExpandableView;
import com.cydetec.zhidao.module.course.view.AutoHeightViewPager;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.module.course.view.CourseSelfScoreView;
import com.cydetec.zhidao.module.course.view.CourseStarLevelView;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频课详情页
 */
@Route(value = {"zdapp://zhidao/audioCourse/detail", "zhidao://zhidaovip.com/audioCourse/detail"}, desc = "示例学苑-音频课详情页")
public class AudioCourseDetailActivity extends BaseActivity implements View.OnClickListener
{
    // Package-visible so HeadImageListener can log under the same tag, and used as the tag for the
    // delayed refresh runnable.
    final String logTag = AudioCourseDetailActivity.class.getSimpleName();

    private AudioDetailPageView pageView;
    private AudioCourseDetailInfo courseInfo;
    // Formats the creation time shown under the title. Chinese characters are not pattern letters,
    // so the text after the date is printed as it stands.
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 创建");

    private DefaultTitleBarStyle titleBarStyle;
    // Set only when createLimitEnjoyBar is asked for its own countdown; kept here so onDestroy can
    // cancel it.
    private CountDownTimer countDownTimer;
    // Created once by scheduleRefresh and reposted every 30 seconds; cleared when the timed period
    // has passed or in onDestroy.
    private Runnable refreshRunnable;
    // Built once by the first refreshBottomBar call, shown to guests, and re-shown or dismissed in
    // onResume as the login state changes.
    private GlobalLoginDialog tipDialog;

    // -1 means the int extra was absent; onCreate then parses the string extra instead.
    int courseId = -1;
    // Read from the "check_course_buy_state" extra with a default of true; both onCreate and
    // onRetryClick use it to choose between checkCourseBuy and loadCourseDetail.
    boolean checkBuyState = true;
    private CourseApiService courseApi;
    private WeChatShareHelper shareHelper;

    // Both tab fragments are created in initViews and later filled by refreshCommentFragments, so
    // initViews must run before any load result arrives.
    private CommentListFragment commentFragment;
    private CommentListFragment noteFragment;

    /**
     * 是否由学堂页跳转过来
     * <p>
     * 为 true 时不会因限时畅学自动跳转到学堂页
     * </p>
     */
    private boolean studyToDetail = false;

    /**
     * 检测课程是否已经购买
     * <p> 如果已经购买，则直接跳到课程学习页 </p>
     */
    private void checkCourseBuy()
    {
        setLoading(false);
        // The value 5 is passed with the course id here, and the same value is used as the type
        // for the comment dialog, the comment and note fragments and the order product.
        HttpRequestHelper.request("aduiocourse:checkbuy", courseApi.checkCourseBuy(courseId, 5), new HttpCallback2<Boolean>()
        {
            @Override
            public void onSuccess(Boolean buy)
            {
                // The reply can arrive after the user has left, so nothing is started from a
                // finishing activity. A null result is treated the same as not bought and leads to
                // loadCourseDetail.
                if (isFinishing()) return;
                // 已经购买，直接跳到课程学习页
                if (buy != null && buy)
                {
                    navigateToStudy();
                    finish();
                }
                else
                {
                    // 未购买
                    loadCourseDetail(false);
                }
            }

            @Override
            public void onError(HttpCode httpCode)
            {
                if (isFinishing()) return;
                // A connection failure shows that error's own message; any other failure shows a
                // generic text. onRetryClick repeats the same entry path.
                if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode())
                {
                    showErrorMessage(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                }
                else
                {
                    showErrorMessage("加载失败");
                }
            }
        });
    }

    /**
     * 加载课程详情
     */
    private void loadCourseDetail(final boolean isRefresh)
    {
        // isRefresh is true only from onActivityResult. It skips the loading call here and later
        // refreshes just the comment and note tabs instead of the whole page.
        if (!isRefresh)
        {
            setLoading(false);
        }
        HttpRequestHelper.request("audiocourse:detail", courseApi.getAudioCourseDetailInfo(courseId), new HttpCallback2<AudioCourseDetailInfo>()
        {
            @Override
            public void onSuccess(AudioCourseDetailInfo info)
            {
                if (isFinishing()) return;

                if (info != null)
                {
                    // Because courseInfo is still null only before the first success, this
                    // callback sends the module-view event once; later reloads do not send it
                    // again.
                    if (courseInfo == null)
                    {
                        trackModuleView(info);
                    }
                    // Assigned before isLimitEnjoyActive below, because that check reads this
                    // field rather than info.
                    courseInfo = info;

                    // 不是从学堂页跳转过来的，且当前课程处在限时畅学中，则自动跳转到课程学习页
                    if (!studyToDetail && isLimitEnjoyActive())
                    {
                        // Opens the study page even though the page below is still rendered from
                        // the same data while the activity closes.
                        navigateToStudy();
                        finish();
                    }

                    // The checks run in order: offline, then not visible, then no sections. Only a
                    // course that passes all three is rendered.
                    if (info.isOffline())
                    {
                        // 课程下架
                        showEmptyMessage(getString(R.string.course_detail_course_invalid2));
                    }
                    else if (!info.isVisible())
                    {
                        // 无权访问课程
                        showEmptyMessage(createNoPermissionText());
                    }
                    else if (courseInfo != null && (courseInfo.getSectionList() == null || courseInfo.getSectionList().isEmpty()))
                    {
                        // 课程空
                        showEmptyMessage(getString(R.string.course_detail_course_none));
                    }
                    else
                    {
                        // On refresh only the tabs take the new data; the header, bottom bar and
                        // outline keep the previous rendering.
                        if (isRefresh)
                        {
                            refreshCommentFragments();
                        }
                        else
                        {
                            updateUI2();
                        }
                        // showContent is overridden below to hide the fallback title bar.
                        showContent();
                    }


                }
            }

            @Override
            public void onError(HttpCode httpCode)
            {
                if (isFinishing()) return;
                // Same error handling as the purchase check.
                if (httpCode.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode())
                {
                    showErrorMessage(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                }
                else
                {
                    showErrorMessage("加载失败");
                }
            }

        });
    }

    private void initViews()
    {
        // The API service is created here, so initViews must run before checkCourseBuy or
        // loadCourseDetail, which onCreate ensures.
        courseApi = RetrofitUtil.createService(CourseApiService.class);

        // 页面头部按钮
        findViewById(R.id.ad_back).setOnClickListener(this);
        findViewById(R.id.ad_share).setOnClickListener(this);

        // Both tabs use the same fragment class. The "MainType" argument, 1 for comments and 2 for
        // notes, is what tells them apart, and the tab order follows the addFragment order.
        TitledFragmentListAdapter mAdapter = new TitledFragmentListAdapter(getSupportFragmentManager());
        AutoHeightViewPager mViewPager = findViewById(R.id.comment_note_pager_block);
        ViewPagerTabLayout mTabs = findViewById(R.id.comment_note_table);

        // 课程评论
        commentFragment = new CommentListFragment();
        Bundle commentArgs = new Bundle();
        commentArgs.putInt("MainType", 1);
        commentFragment.setArguments(commentArgs);
        // 课程笔记
        noteFragment = new CommentListFragment();
        Bundle noteArgs = new Bundle();
        noteArgs.putInt("MainType", 2);
        noteFragment.setArguments(noteArgs);

        mAdapter.addFragment(commentFragment, "评论");
        mAdapter.addFragment(noteFragment, "笔记");
        mViewPager.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it can read the two titles.
        mTabs.setViewPager(mViewPager);
    }

    private void submitScore(float score)
    {
        // Stores the new score on the local comment info, redraws, then posts a level-100
        // RatioEvent. If that event reaches onEventOfCourseComment here, the score already
        // matches, so it does not redraw a second time.
        if (isFinishing() || isDestroyed()) return;
        if (courseInfo != null && courseInfo.getCommentInfo() != null)
        {
            courseInfo.getCommentInfo().myScore = score;
            updateUI2();
            EventBusKt.postEvent(new RatioEvent(100).setRatio(score));
        }
    }

    private void showCommentDialog3()
    {
        // Guests get no dialog. The click handlers that lead here send guests to login first.
        if (LoginManager.getInstance().isGuest()) return;
        LogUtil.d(logTag, "showCommentDialog");
        if (courseInfo == null) return;
        CourseCommentDialog dialog = new CourseCommentDialog(this);
        // Passes the star count, the course type value 5, the course id and the lecturer's avatar,
        // name and jump id. The listener routes the chosen score into submitScore.
        dialog.show2(
                courseInfo.getStars(),
                5,
                courseId,
                courseInfo.getLecturerAvater(),
                courseInfo.getLecturerName(),
                courseInfo.getLecturerJumpUserId(),
                new CourseCommentDialog.OnScoreSubmitListener()
        {
            @Override
            public void onSubmit(float myScore)
            {
                LogUtil.d(logTag, "showCommentDialog(), onSubmit, myScore=" + myScore);
                submitScore(myScore);
            }
        });
        dialog.show();
    }

    private View createFreeButton()
    {
        // Builds a fixed 120×50 dp button with a 15 dp right margin that sits left of the price
        // bar in the bottom row. Unlike the free-access bar, clicking it opens the study page
        // without closing this one.
        TextView free = new TextView(hostContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ScreenUtil2.dp2px(120);
        layoutParams.height = ScreenUtil2.dp2px(50);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = ScreenUtil2.dp2px(15);
        free.setLayoutParams(layoutParams);

        free.setGravity(Gravity.CENTER);
        free.setBackground(hostContext.getResources().getDrawable(R.drawable.bg_course_price_free_button));
        free.setTextColor(hostContext.getResources().getColor(R.color.orange_f56602));
        free.setTextSize(16);
        free.setText("免费试听");
        free.getPaint().setFakeBoldText(true);

        free.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onValidClick(View view)
            {
                // 跳转到课程学习页
                navigateToStudy();
                AnalyticsTracker.getInstance().trackClick("20212", "AppClick", null);
            }
        });

        return free;
    }

    // Width 0 with weight 1 makes the bar take whatever row width is left. With showHead it runs
    // its own per-second countdown; without it, the time section is hidden.
    private View createLimitEnjoyBar(boolean showHead)
    {
        FrameLayout limitEnjoyBar = (FrameLayout) LayoutInflater.from(hostContext).inflate(R.layout.layout_course_limit_enjoy_bar, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = 0;
        layoutParams.height = ScreenUtil2.dp2px(50);
        layoutParams.weight = 1;
        limitEnjoyBar.setLayoutParams(layoutParams);
        if (showHead)
        {
            final TextView limitEnjoyBarDay = limitEnjoyBar.findViewById(R.id.limit_enjoy_bar_day);
            final TextView limitEnjoyBarHour = limitEnjoyBar.findViewById(R.id.limit_enjoy_bar_hour);
            final TextView limitEnjoyBarMinute = limitEnjoyBar.findViewById(R.id.limit_enjoy_bar_minute);
            final TextView limitEnjoyBarSecond = limitEnjoyBar.findViewById(R.id.limit_enjoy_bar_second);
            long serverTimeMillis = TimeUtils2.getServerTimeMillis(hostContext);
            // Server time is used instead of the device clock. If the end has already passed, this
            // value is zero or negative, and CountDownTimer then calls onFinish right after start.
            long millisInFuture = courseInfo.getCourseLimitEnjoy().getEnd() - serverTimeMillis;
            // Remaining milliseconds are split into days, hours, minutes and seconds. For example,
            // 90,061,000 ms gives day 1, hour 25−24 = 1, minute 1501−1440−60 = 1 and second
            // 90061−86400−3600−60 = 1.
            countDownTimer = new CountDownTimer(millisInFuture, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // 换算天
                    long day = millisUntilFinished / (1000 * 60 * 60 * 24);
                    // 换算小时
                    long hour = (millisUntilFinished / (1000 * 60 * 60)) - (day * 24);
                    // 换算分钟
                    long minute = (millisUntilFinished / (1000 * 60)) - (day * 24 * 60) - (hour * 60);
                    // 换算秒
                    long second = (millisUntilFinished / 1000) - (day * 60 * 60 * 24) - (hour * 60 * 60) - (minute * 60);

                    limitEnjoyBarDay.setText(day + "");
                    // Pads to two digits: 5 becomes "05" and 12 stays "12". Days are not padded.
                    limitEnjoyBarHour.setText(hour > 9 ? hour + "" : "0" + hour);
                    limitEnjoyBarMinute.setText(minute > 9 ? minute + "" : "0" + minute);
                    limitEnjoyBarSecond.setText(second > 9 ? second + "" : "0" + second);
                }

                @Override
                public void onFinish()
                {
                    // Reloading re-evaluates isLimitEnjoyActive and rebuilds the bottom bar from
                    // fresh data.
                    AudioCourseDetailActivity.this.loadCourseDetail(false);
                }
            }.start();
        }
        else
        {
            limitEnjoyBar.findViewById(R.id.layout_time).setVisibility(View.GONE);
        }

        limitEnjoyBar.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onValidClick(View view)
            {
                // 保存该课程限时畅学的结束时间
                LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
                // The end time is saved under the key "<userId>@audio@<courseId>", for example
                // "42@audio@7", and only when a user record is present.
                if (loginInfo != null && loginInfo.getUser() != null)
                {
                    long limitEnjoyEnd = courseInfo.getCourseLimitEnjoy().getEnd();
                    String type = loginInfo.getUser().getId() + "@" + "audio" + "@" + courseId;
                    PreferenceHelper.getInstance().putLong(type, limitEnjoyEnd);
                }

                // The study page opens and this page closes whether or not the end time was saved.
                navigateToStudy();
                finish();
            }
        });

        return limitEnjoyBar;
    }

    private View createPriceBar()
    {
        // Builds the price half of the bottom row; it shares the row with the free button and
        // takes the leftover width through weight 1.
        FrameLayout priceBar = (FrameLayout) LayoutInflater.from(hostContext).inflate(R.layout.layout_course_price_bar, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = 0;
        layoutParams.height = ScreenUtil2.dp2px(50);
        layoutParams.weight = 1;
        priceBar.setLayoutParams(layoutParams);

        TextView priceBarType = priceBar.findViewById(R.id.price_bar_type);
        TextView priceBarPrice = priceBar.findViewById(R.id.price_bar_price);
        TextView priceBarOriginPrice = priceBar.findViewById(R.id.price_bar_original_price);

        // 1购买价 2内部价 3限时价
        int priceType = courseInfo.getPriceType();
        // For type 3 with price 100 and sale price 80, the bar shows "限时价", "80.0职贝" and a
        // struck-through "100.0". Type 1 hides the original price. Any other type leaves the
        // layout's own texts.
        if (priceType == 1)
        {
            priceBarType.setText("购买价");
            priceBarPrice.setText(courseInfo.getPrice() + "职贝");
            priceBarOriginPrice.setVisibility(View.GONE);
        }
        else if (priceType == 2)
        {
            double originPrice = courseInfo.getPrice();
            double price = courseInfo.getSalePrice();
            priceBarType.setText("内部价");
            priceBarPrice.setText(price + "职贝");
            priceBarOriginPrice.setText(originPrice + "");
            priceBarOriginPrice.setVisibility(View.VISIBLE);
        }
        else if (priceType == 3)
        {
            double originPrice = courseInfo.getPrice();
            double price = courseInfo.getSalePrice();
            priceBarType.setText("限时价");
            priceBarPrice.setText(price + "职贝");
            priceBarOriginPrice.setText(originPrice + "");
            priceBarOriginPrice.setVisibility(View.VISIBLE);
        }

        // setFlags replaces all paint flags with strike-through plus anti-alias. This is applied
        // even when the original price is hidden.
        priceBarOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        priceBar.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onValidClick(View view)
            {
                // Guests are sent to login; logged-in users go to order confirmation.
                if (LoginManager.getInstance().isGuest())
                {
                    startActivity(new Intent(hostContext, LoginActivity.class));
                    return;
                }
                navigateToOrder();
            }
        });
        return priceBar;
    }

    // Builds a centred orange countdown line with 8 dp margins above and below. Its text comes
    // from CountdownFormatter with the given end time and label prefix.
    private View createExpireTimeView(long expire, String labelStr)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm 优惠结束");
        TextView expireTime = new TextView(hostContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtil2.dp2px(8);
        layoutParams.bottomMargin = ScreenUtil2.dp2px(8);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        expireTime.setTextColor(hostContext.getResources().getColor(R.color.orange_f56602));
        expireTime.setTextSize(14);
        // Guests get an empty line that still takes its margins, with no countdown text.
        if (!LoginManager.getInstance().isGuest())
        {
            expireTime.setText(CountdownFormatter.getInstance().formatCountdownWithPrefix(hostContext, expire, labelStr));
        }
        expireTime.setLayoutParams(layoutParams);

        return expireTime;
    }

    // Runs on every onResume. Before the first load courseInfo is null and nothing is sent.
    private void trackPageView()
    {
        if (courseInfo != null)
        {
            LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
            // A missing login record reports user id 0.
            long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
            Map<String, Object> map = new HashMap<>(4);
            map.put("zd_id", courseInfo.getId());
            map.put("zd_name", courseInfo.getTitle());
            map.put("zd_type", 2);
            map.put("zd_ucid", userId);
            AnalyticsTracker.getInstance().trackEvent("1,3", "Page_View", "audio_audiocoursedetail", map);
        }
    }

    private void trackModuleClick()
    {
        if (courseInfo != null)
        {
            LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
            long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
            // The order status sent is 0 for a free course or while free access is active, 1 for a
            // paid course not bought, and 2 for a paid course already bought. trackShareClick uses
            // the same rule.
            int orderStatus;
            if (courseInfo.getPrice() != 0 && !isLimitEnjoyActive())
            {
                orderStatus = courseInfo.isBuyOrNot() ? 2 : 1;
            }
            else
            {
                orderStatus = 0;
            }
            Map<String, Object> map = new HashMap<>(4);
            map.put("zd_id", courseInfo.getId());
            map.put("zd_name", courseInfo.getTitle());
            map.put("order_status", orderStatus);
            map.put("zd_ucid", String.valueOf(userId));
            AnalyticsTracker.getInstance().trackEvent("54470", "Module_Click", "LJZDAudioLearnViewController", map);
        }
    }

    private void trackModuleView(AudioCourseDetailInfo info)
    {
        if (info != null)
        {
            LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
            long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
            int orderStatus;
            // This inlines the free-access test instead of calling isLimitEnjoyActive, because it
            // runs before courseInfo is assigned and that method reads the field. As a result it
            // checks only the flag, not the end time.
            if (info.getPrice() != 0
                    && !(info.getCourseLimitEnjoy() != null
                    && info.getCourseLimitEnjoy().isLimitEnjoy()))
            {
                orderStatus = info.isBuyOrNot() ? 2 : 1;
            }
            else
            {
                orderStatus = 0;
            }
            Map<String, Object> map = new HashMap<>(4);
            map.put("zd_id", info.getId());
            map.put("zd_name", info.getTitle());
            map.put("order_status", orderStatus);
            map.put("zd_ucid", String.valueOf(userId));
            AnalyticsTracker.getInstance().trackEvent("20204", "Module_View", "LJZDAudioLearnViewController", map);
        }
    }

    /**
     * 分享课程
     */
    private void shareCourse()
    {
        if (courseInfo == null) return;
        trackModuleClick();
        shareHelper = new WeChatShareHelper(this);
        LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
        // The link combines the configured base URL, the course id and the sharer's user id.
        // Without login info, share_ucid is empty.
        String shareUrl = ApiConfig.getInstance().getZUrl() + "/wechat/course/detail/" + courseInfo.getId() +
                "?share_ucid=" + (loginInfo == null ? "" : loginInfo.getUser().getId());
        String title = "我正在示例学苑学习【" + courseInfo.getTitle() + "】，邀请你一起学习！";
        String des = (!TextUtils.isEmpty(courseInfo.getIntroduction()) ? courseInfo.getIntroduction() : "");
        shareHelper.showShareDialog(new WeChatShareHelper.ShareListener()
        {
            @Override
            public void onWeChatShare()
            {
                // share_type is 0 for the chat share and 1 for the circle share below. The first
                // boolean passed to the helper follows the same split, false and then true.
                trackShareClick(0);
                // Without a cover, the app icon resource is used as the thumbnail. Otherwise the
                // cover URL is resized to the default size.
                if (TextUtils.isEmpty(courseInfo.getCoverUrl2()))
                {
                    shareHelper.sendWebpageWithResourceThumb(false, shareUrl,
                            R.mipmap.ic_launcher_m, "png", title, des);
                }
                else
                {
                    String coverUrl = ImageUrlManager.getInstance().toSizedUrl(ImagePathType.DEFAULT_SIZE, courseInfo.getCoverUrl2());
                    shareHelper.sendWebpageWithUrlThumb(false, shareUrl, coverUrl, title, des);
                }
            }

            @Override
            public void onCircleShare()
            {
                trackShareClick(1);
                if (TextUtils.isEmpty(courseInfo.getCoverUrl2()))
                {
                    // The circle share sends an empty description, unlike the chat share.
                    shareHelper.sendWebpageWithResourceThumb(true, shareUrl, R.mipmap.ic_launcher_m, "png", title, "");
                }
                else
                {
                    String coverUrl = ImageUrlManager.getInstance().toSizedUrl(ImagePathType.DEFAULT_SIZE, courseInfo.getCoverUrl2());
                    shareHelper.sendWebpageWithUrlThumb(true, shareUrl, coverUrl, title, "");
                }
            }
        });
    }

    private void trackShareClick(int shareType)
    {
        if (courseInfo != null)
        {
            LoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
            long userId = loginInfo == null ? 0 : loginInfo.getUser().getId();
            int orderStatus;
            if (courseInfo.getPrice() != 0 && !isLimitEnjoyActive())
            {
                orderStatus = courseInfo.isBuyOrNot() ? 2 : 1;
            }
            else
            {
                orderStatus = 0;
            }
            Map<String, Object> map = new HashMap<>(5);
            map.put("zd_id", courseInfo.getId());
            map.put("zd_name", courseInfo.getTitle());
            map.put("order_status", orderStatus);
            map.put("share_type", shareType);
            map.put("zd_ucid", String.valueOf(userId));
            AnalyticsTracker.getInstance().trackEvent("54472", "Module_Click", "LJZDAudioLearnViewController", map);
        }
    }

    /**
     * 刷新底部栏
     */
    private void refreshBottomBar()
    {
        // All children are cleared and rebuilt on each call. This runs from updateUI2 and from the
        // 30-second refresh runnable.
        LinearLayout bottomBlock = pageView.findViewById(R.id.ad_bottom_bar);
        bottomBlock.removeAllViews();
        // A hidden bar keeps zero children, which later selects the shorter guest tip with height
        // 0.
        if (!courseInfo.isAudition())
        {
            // 不能试听
            bottomBlock.setVisibility(View.GONE);
        }
        else
        {
            bottomBlock.setVisibility(View.VISIBLE);

            // Active free access shows the countdown text above a row holding one bar. That bar
            // runs no timer of its own, so the text and the 30-second refresh keep it current.
            if (isLimitEnjoyActive())
            {
                // 如果有限时畅学，展示倒计时信息
                bottomBlock.addView(createExpireTimeView(courseInfo.getCourseLimitEnjoy().getEnd(), "距结束"));
                LinearLayout line = new LinearLayout(hostContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = ScreenUtil2.dp2px(14);
                line.setLayoutParams(layoutParams);
                bottomBlock.addView(line);
                line.addView(createLimitEnjoyBar(false));
                scheduleRefresh(courseInfo.getCourseLimitEnjoy().getEnd());
            }
            else
            {
                // 限时价且有优惠结束时间时，展示优惠倒计时
                if (courseInfo.getPriceType() == 3 && courseInfo.getPriceEndTime() > 0)
                {
                    // A countdown line and a refresh loop are added only for price type 3 with a
                    // positive end time.
                    bottomBlock.addView(createExpireTimeView(courseInfo.getPriceEndTime(), "距优惠结束"));
                    scheduleRefresh(courseInfo.getPriceEndTime());
                }

                LinearLayout line = new LinearLayout(hostContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // The 14 dp top margin is added only when no countdown line sits above the row.
                // With a countdown, that line's own bottom margin separates them.
                if (courseInfo.getPriceType() != 3)
                {
                    layoutParams.topMargin = ScreenUtil2.dp2px(14);
                }
                else if (courseInfo.getPriceEndTime() <= 0)
                {
                    layoutParams.topMargin = ScreenUtil2.dp2px(14);
                }

                layoutParams.bottomMargin = ScreenUtil2.dp2px(14);
                line.setLayoutParams(layoutParams);
                bottomBlock.addView(line);
                line.addView(createFreeButton());
                line.addView(createPriceBar());
            }
        }

        // The tip dialog is created once per activity; later rebuilds return here and keep it.
        if (tipDialog != null)
        {
            return;
        }
        // Zero children means no purchase options are shown, so the guest tip uses the plain join
        // text.
        if (bottomBlock.getChildCount() == 0)
        {
            tipDialog = new GlobalLoginDialog().setTipsText("加入学堂，成长为更棒的自己").setHeight(0);
        }
        else
        {
            tipDialog = new GlobalLoginDialog().setTipsText("点击登录查看优惠价").setHeight(78);
        }

        // Only guests see it; onResume handles later login changes.
        if (LoginManager.getInstance().isGuest() && tipDialog != null)
        {
            tipDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * 是否在限时畅学中
     */
    private boolean isLimitEnjoyActive()
    {
        // Free access counts as active only when the flag is set and the end is strictly after the
        // current server time. courseInfo must already be loaded.
        long now = TimeUtils2.getServerTimeMillis(hostContext);
        return courseInfo.getCourseLimitEnjoy() != null
                && courseInfo.getCourseLimitEnjoy().isLimitEnjoy()
                && (courseInfo.getCourseLimitEnjoy().getEnd() - now > 0);

    }

    /**
     * 刷新课程大纲、专题
     */
    private void refreshSectionList(final List<AudioSectionInfo> sections)
    {
        // Rebuilds the outline on each render. The first section starts expanded (status 1) and
        // the rest start collapsed (status 0).
        LinearLayout categoryList = pageView.findViewById(R.id.ad_category_list);
        categoryList.removeAllViews();
        for (int i = 0; i < sections.size(); i++)
        {
            final AudioSectionInfo section = sections.get(i);
            AudioExpandableView expendView = new AudioExpandableView(hostContext);
            if (i == 0)
            {
                expendView.setStatus(1);
            }
            else
            {
                expendView.setStatus(0);
            }
            // Used to hide the divider under the last section header.
            final boolean isLastSection = i == sections.size() - 1;
            expendView.setCreateViewListener(new AudioExpandableView.OnCreateViewListener()
            {
                @Override
                public void onCreateContent(LinearLayout contentBlock)
                {
                    // Builds the section body; the view calls this when it builds its content.
                    int normalPadding = ScreenUtil2.dp2px(20);
                    int topBottomPadding = ScreenUtil2.dp2px(12);

                    contentBlock.removeAllViews();
                    contentBlock.setPadding(normalPadding, 0, normalPadding, 0);
                    // 多个章节时展示章节简介
                    if (sections.size() > 1 && !TextUtils.isEmpty(section.getInfo()))
                    {
                        // A section's intro is shown only when the course has more than one
                        // section.
                        TextView infoTv = new TextView(hostContext);
                        infoTv.setText(section.getInfo());
                        infoTv.setTextSize(15);
                        infoTv.setTextColor(hostContext.getResources().getColor(R.color.grey_999999));
                        infoTv.setBackgroundColor(hostContext.getResources().getColor(R.color.white));
                        infoTv.setPadding(0, normalPadding, 0, 0);
                        contentBlock.addView(infoTv);
                    }

                    // Like the header code, this treats a null lesson list as empty.
                    List<AudioLessonInfo> lessons = section.getVoiceArticleList();
                    // A null lesson list adds no rows.
                    for (int j = 0; lessons != null && j < lessons.size(); j++)
                    {
                        final AudioLessonInfo lesson = lessons.get(j);
                        View lessonView = LayoutInflater.from(hostContext).inflate(R.layout.layout_audio_course_detail_lesson_item, null);
                        // The first lesson gets 20 dp above it and the last gets 20 dp below, with
                        // 12 dp elsewhere. A single lesson gets 20 dp on both sides.
                        lessonView.setPadding(0, (j == 0 ? normalPadding : topBottomPadding), 0, (j == lessons.size() - 1) ? normalPadding : topBottomPadding);
                        // Dividers go only between lessons, so n lessons get n−1 dividers.
                        if (j != 0)
                        {
                            View divider = new View(hostContext);
                            divider.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(1))
                            );
                            divider.setBackgroundColor(hostContext.getResources().getColor(R.color.grey_e5e5e5));
                            contentBlock.addView(divider);
                        }
                        contentBlock.addView(lessonView);
                        TextView lessonTitle = lessonView.findViewById(R.id.lesson_item_title);
                        lessonTitle.setText(lesson.getTitle());
                    }
                }

                @Override
                public void onCreateHeader(FrameLayout headerBlock, int status)
                {
                    // With a single section the header is hidden and its lessons appear directly.
                    if (sections.size() > 1)
                    {
                        LayoutInflater.from(hostContext).inflate(R.layout.layout_audio_course_detail_section_item, headerBlock);

                        int lessonCount = section.getVoiceArticleList() == null ? 0 : section.getVoiceArticleList().size();
                        TextView sectionTitle = headerBlock.findViewById(R.id.section_item_title);
                        // For example, section "Basics" with 3 lessons reads "Basics（3讲）".
                        sectionTitle.setText(section.getTitle() + "（" + lessonCount + "讲）");

                        View sectionArrow = headerBlock.findViewById(R.id.section_item_arrow);
                        // The arrow turns 180° when expanded. The divider shows only under a
                        // collapsed header that is not the last one.
                        sectionArrow.setRotation(status == 0 ? 0 : 180);
                        View sectionDivider = headerBlock.findViewById(R.id.section_item_divider);
                        sectionDivider.setVisibility((isLastSection || status != 0) ? View.GONE : View.VISIBLE);
                    }
                    else
                    {
                        headerBlock.setVisibility(View.GONE);
                    }
                }
            });
            // Called after the listener is set, since building the header and content goes through
            // that listener.
            expendView.rebuild();

            categoryList.addView(expendView);
        }
    }

    /**
     * 创建无权访问课程的提示文案
     */
    private SpannableStringBuilder createNoPermissionText()
    {
        // Puts the no-permission text, a blank line, then the link text. The span bounds come from
        // the builder length before and after the append, so the blue clickable style and 13 dp
        // size cover only the link.
        SpannableStringBuilder ssbText = new SpannableStringBuilder();
        ssbText.append(getString(R.string.course_detail_no_permission) + "\n\n");
        int spanStart = ssbText.length();
        String spanContent = "为什么我没有权限？";
        ssbText.append(spanContent);
        int spanEnd = ssbText.length();

        ColoredClickableSpan span = new ColoredClickableSpan(hostContext,
                getResources().getColor(R.color.blue_0f88ee),
                new ColoredClickableSpan.ClickListener()
                {
                    @Override
                    public void onSpanClick()
                    {
                        // Opens the question page of the video type.
                        QuestionPageLauncher.getInstance().openPage(hostContext, QuestionPageLauncher.TYPE_VIDEO);
                    }
                });
        ssbText.setSpan(span, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbText.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(13)), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssbText;
    }

    // Renders the whole page from courseInfo. It runs after the first load, after submitScore and
    // on a changed level-100 score event, and ends with the bottom bar, the outline and the tabs.
    private void updateUI2()
    {
        LogUtil.d(logTag, "updateUI()");
        if (courseInfo == null) return;
        // 课程评分相关
        View viewComment = pageView.findViewById(R.id.view_comment);
        final CourseCommentInfo commentInfo = courseInfo.getCommentInfo();
        // The rating block appears only when comment info exists and comments are enabled.
        if (commentInfo != null && commentInfo.isEnableComment())
        {
            // 显示view
            LogUtil.d(logTag, "展示评分view");
            viewComment.setVisibility(View.VISIBLE);
            CourseStarLevelView ripple = pageView.findViewById(R.id.view_star);
            ripple.setVisibility(View.VISIBLE);
            ripple.setScore(commentInfo.score, true, null);
            final CourseSelfScoreView selfRatioView = pageView.findViewById(R.id.view_self_score);
            // 是否显示“我要评价”
            if (courseInfo.isFreeOrHasBuy())
            {
                // 我要评价view
                selfRatioView.setVisibility(View.VISIBLE);
                // The user's own score is passed in as stored; the popup below treats a negative
                // value as not yet rated.
                selfRatioView.setData(commentInfo.myScore);
                selfRatioView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Guests are sent to login instead of rating.
                        if (LoginManager.getInstance().isGuest())
                        {
                            startActivity(new Intent(hostContext, LoginActivity.class));
                            return;
                        }
                        onSelfScoreClick();
                    }
                });
                // After 200 ms the current courseInfo is checked. The help popup shows only when
                // learning has started, the user has no score and the preference flag is unset.
                // The flag is saved first, so the popup appears once.
                selfRatioView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (AudioCourseDetailActivity.this.courseInfo.isStartLearn())
                        {
                            if (commentInfo.myScore < 0 && !PreferenceHelper.getInstance().getBoolean("audio_course_comment_hint"))
                            {
                                PreferenceHelper.getInstance().putBoolean("audio_course_comment_hint", true);
                                // 学习了才显示
                                selfRatioView.showHelpPopup();
                            }
                        }
                    }
                }, 200L);
            }
            else
            {
                // 我要评价
                selfRatioView.setVisibility(View.GONE);
            }
        }
        else
        {
            // 隐藏view
            viewComment.setVisibility(View.GONE);
        }

        // 设置头图
        View viewHead = pageView.findViewById(R.id.view_head);
        // A missing cover passes an empty string; loadBackground skips loading when the resulting
        // URL is empty.
        loadBackground(viewHead, ImageUrlManager.getInstance().toSizedUrl(ImagePathType.LARGE, TextUtils.isEmpty(courseInfo.getCoverUrl()) ? "" : courseInfo.getCoverUrl()));
        // 标题
        ((TextView) pageView.findViewById(R.id.ad_title)).setText(courseInfo.getTitle());
        // 创建时间
        ((TextView) pageView.findViewById(R.id.lcd_course_start_time)).setText(dateFormat.format(new Date(courseInfo.getCtime())));
        // 课程简介
        ((TextView) pageView.findViewById(R.id.ad_recommend)).setText(courseInfo.getIntroduction());


        View tipsBlock = pageView.findViewById(R.id.ad_info_block);
        // Free courses hide the lesson count and buyer count block.
        if (courseInfo.isFree())
        {
            tipsBlock.setVisibility(View.GONE);
        }
        else
        {
            tipsBlock.setVisibility(View.VISIBLE);

            // 更新/共
            TextView uc = pageView.findViewById(R.id.ad_update);
            TextView ucl = pageView.findViewById(R.id.ad_update_label);

            // With 10 of 10 lessons released it shows "10" as 总讲数; with 6 of 10 it shows "6/10" as
            // 更新/总讲数.
            if (courseInfo.getUpdatedArticleCount() == courseInfo.getArticleCount())
            {
                uc.setText(courseInfo.getArticleCount() + "");
                ucl.setText("总讲数");
            }
            else
            {
                uc.setText(courseInfo.getUpdatedArticleCount() + "/" + courseInfo.getArticleCount());
                ucl.setText("更新/总讲数");
            }

            // 购买人数
            ((TextView) pageView.findViewById(R.id.ad_buy)).setText(courseInfo.getBuyCount() + "");
        }
        // 讲师介绍
        ((ConstraintLayout) pageView.findViewById(R.id.introModule)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (LoginManager.getInstance().isGuest())
                {
                    startActivity(new Intent(hostContext, LoginActivity.class));
                    return;
                }
                // Opens the lecturer's web profile through the router. The same handler is set on
                // the detail link below.
                long lecturerId = courseInfo.getLecturerJumpUserId();
                String zPersonalUrl = ApiConfig.getInstance().getZUrl() + "/react/community/person?userId=" + lecturerId;
                Router.create("zdapp://zhidao/web/index").with("openUrl", zPersonalUrl).navigate(AudioCourseDetailActivity.this);
            }
        });
        ((TextView) pageView.findViewById(R.id.tv_lecture_detail)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (LoginManager.getInstance().isGuest())
                {
                    startActivity(new Intent(hostContext, LoginActivity.class));
                    return;
                }
                long lecturerId = courseInfo.getLecturerJumpUserId();
                String zPersonalUrl = ApiConfig.getInstance().getZUrl() + "/react/community/person?userId=" + lecturerId;
                Router.create("zdapp://zhidao/web/index").with("openUrl", zPersonalUrl).navigate(AudioCourseDetailActivity.this);
            }
        });
        FrameCircleImageView userIcon = pageView.findViewById(R.id.lecIcon);
        // A null avatar URL is passed as an empty string.
        userIcon.setCircleImageUrl(courseInfo.getLecturerAvater() == null ? "" : courseInfo.getLecturerAvater());
        userIcon.setFrameImageByUserID(courseInfo.getLecturerJumpUserId());
        ((TextView) pageView.findViewById(R.id.lecIntroduction)).setText(courseInfo.getLecturerIntroduction());
        ((TextView) pageView.findViewById(R.id.lecName)).setText(courseInfo.getLecturerName());
        // 讲师关注
        final Button follow = pageView.findViewById(R.id.follow);
        // Already-followed lecturers get no button. A successful follow hides it locally without
        // reloading the course.
        if (courseInfo.isFollowed())
        {
            follow.setVisibility(View.GONE);
        }
        else
        {
            follow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (LoginManager.getInstance().isGuest())
                    {
                        startActivity(new Intent(hostContext, LoginActivity.class));
                        return;
                    }
                    ApiRepository.getInstance().followUser(courseInfo.getLecturerJumpUserId(), new HttpCallback2<Boolean>()
                    {
                        @Override
                        public void onError(HttpCode httpCode)
                        {
                            ToastUtil.showToast("提交失败");
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean)
                        {
                            ToastUtil.showToast("关注成功");
                            follow.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }


        // 主要内容
        TextView highlightText = pageView.findViewById(R.id.ad_highlight_text);
        StringBuilder textBuilder = new StringBuilder();
        // An empty course info shows the placeholder text instead.
        if (TextUtils.isEmpty(courseInfo.getInfo()))
        {
            textBuilder.append("暂无内容");
        }
        else
        {
            textBuilder.append(courseInfo.getInfo());
        }
        highlightText.setText(textBuilder.toString());
        // 课程动态
        pageView.findViewById(R.id.ad_news_block).setVisibility(TextUtils.isEmpty(courseInfo.getNews()) ? View.GONE : View.VISIBLE);
        ((TextView) pageView.findViewById(R.id.ad_news_text)).setText(TextUtils.isEmpty(courseInfo.getNews()) ? "" : courseInfo.getNews());
        View noticeBlock = pageView.findViewById(R.id.ad_notice_block);
        // Free courses and courses with no purchase notice hide that block.
        if (courseInfo.isFree() || TextUtils.isEmpty(courseInfo.getBuyNotice()))
        {
            // 免费课程或者购买必读为空，就不显示购买必读
            noticeBlock.setVisibility(View.GONE);
        }
        else
        {
            noticeBlock.setVisibility(View.VISIBLE);
            TextView noticeText = pageView.findViewById(R.id.ad_notice_text);
            noticeText.setText(courseInfo.getBuyNotice());
        }

        // 底部信息栏
        refreshBottomBar();
        // 刷新目录
        refreshSectionList(courseInfo.getSectionList());
        //刷新评论列表
        refreshCommentFragments();
    }

    private void refreshCommentFragments()
    {
        // A missing comment or note info is replaced by an empty object, so each fragment still
        // gets a total and a list, with type 5 and the course id.
        CommunityCommentInfo courseFeedBackInfo = courseInfo.getCommunityCommentInfo()==null?new CommunityCommentInfo():courseInfo.getCommunityCommentInfo();
        CommunityCommentInfo courseNoteInfo = courseInfo.getCommunityNoteInfo()==null?new CommunityCommentInfo():courseInfo.getCommunityNoteInfo();

        commentFragment.setData(5,courseFeedBackInfo.getTotal(),courseInfo.getId(),courseFeedBackInfo.getCommentList());

        noteFragment.setData(5,courseNoteInfo.getTotal(),courseInfo.getId(),courseNoteInfo.getCommentList());

    }

    private void navigateToStudy()
    {
        // CLEAR_TOP with SINGLE_TOP brings an existing study screen in the task to the front with
        // this course id instead of stacking another one.
        Router
                .create("zdapp://zhidao/audioCourse/study")
                .with("courseId", courseId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate(hostContext);
    }

    private void navigateToOrder()
    {

        // Builds the product passed to order confirmation with type 5. The price follows the price
        // type: 1 uses the list price, 2 or 3 use the sale price, and any other type uses 0.
        CourseProductInfo courseProductInfo = new CourseProductInfo();
        courseProductInfo.setId(courseInfo.getId());
        courseProductInfo.setCoverUrl(courseInfo.getCoverUrl());
        courseProductInfo.setTitle(courseInfo.getTitle());
        courseProductInfo.setCode(courseInfo.getCode());
        courseProductInfo.setType(5);
        courseProductInfo.setAstoreDiscountPrice(courseInfo.getAstoreDiscountPrice());
        courseProductInfo.setAstoreEmployee(courseInfo.isAstoreEmployee());
        // 设置购买价格
        double price = courseInfo.getPriceType() == 1 ? courseInfo.getPrice() :
                (courseInfo.getPriceType() == 2 || courseInfo.getPriceType() == 3 ? courseInfo.getSalePrice() : 0);

        courseProductInfo.setPrice(price);
        AnalyticsTracker.getInstance().trackClick("20210", "AppClick", null);
        Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
        intent.putExtra("product_course_info", courseProductInfo);
        startActivity(intent);
    }

    private void onSelfScoreClick()
    {
        LogUtil.d(logTag, "onClickSelfScoreView");
        // The rating dialog opens only after learning has started; otherwise a hint toast is
        // shown.
        if (courseInfo != null && courseInfo.isStartLearn())
        {
            showCommentDialog3();
        }
        else
        {
            ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.start_learn_then_comment));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 获取父页面传过来的id
        courseId = getIntent().getIntExtra("courseId", -1);
        checkBuyState = getIntent().getBooleanExtra("check_course_buy_state", true);
        if (courseId == -1)
        {
            // String-valued extras leave the int lookup at -1, so the string form is parsed
            // instead.
            courseId = TimeFormatter.toInt(getIntent().getStringExtra("courseId"));
        }

        // 设置contentView
        pageView = new AudioDetailPageView(hostContext);
        // The content view is set before initViews, because initViews looks up views by id.
        setContentView(pageView);

        // 初始化views
        initViews();

        // Registered before the first request so events during loading arrive; onDestroy
        // unregisters.
        EventBusKt.register(this);

        // 从学堂页跳转过来的
        studyToDetail = getIntent().getBooleanExtra("study_to_detail", false);


        // studyToDetail is read above before any request starts, because the load callback
        // consults it.
        if (checkBuyState)
        {
            // 检测是否已经购买该课程
            checkCourseBuy();
        }
        else
        {
            // 直接加载课程详情
            loadCourseDetail(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountActionEvent(ToggleEvent event)
    {
        // A count of 3 re-sends the module-view event for the current data; trackModuleView
        // ignores a null course.
        if (3 == event.getCount())
        {
            trackModuleView(courseInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event)
    {
        // On this event the page hands over to the study page and closes.
        if (event.getTitle() == "voice_course_refresh")
        {
            // 跳学习页
            navigateToStudy();
            finish();
        }
    }

    /**
     * 加载图片
     */
    private void loadBackground(View v, String url)
    {
        // With a view and a URL present, the image task is posted 100 ms later. HeadImageTask
        // sizes the request from the view's measured width and height, so the view must be laid
        // out by then.
        if (v == null) return;
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        HeadImageTask task = new HeadImageTask(this, url, v);
        v.postDelayed(task, 100);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ad_back)
        {
            finish();
        }
        else if (id == R.id.ad_share)
        {
            // Sharing waits until the course has loaded.
            if (courseInfo == null)
            {
                return;
            }
            shareCourse();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A page-view event is sent on each resume once data exists.
        trackPageView();
        //onResume时判断是否登录
        if (LoginManager.getInstance().isGuest())
        {
            //若未加入dialog
            if (tipDialog != null && !tipDialog.isAdded())
            {
                // isAdded prevents showing the same dialog twice when the page resumes.
                tipDialog.show(getSupportFragmentManager());
            }
        }
        else
        {
            if (tipDialog != null)
            {
                // After the user has logged in, the guest tip is removed.
                tipDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBusKt.unregister(this);

        // Stops the countdown and removes the pending refresh, so neither touches views after
        // destruction.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (refreshRunnable != null)
        {
            MainThreadTasks.cancelRunnable(refreshRunnable);
            refreshRunnable = null;
        }
        if (tipDialog != null)
        {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    private void scheduleRefresh(long end)
    {
        if (courseInfo != null)
        {
            // Runs only for price type 3 or a course flagged for free access. For a type-3 end 95
            // s away, repaints come at 30, 60 and 90 s; at 120 s the delay is negative, so the
            // runnable is cancelled and the detail reloads.
            if (courseInfo.getPriceType() == 3 ||
                    (courseInfo.getCourseLimitEnjoy() != null &&
                            courseInfo.getCourseLimitEnjoy().isLimitEnjoy()))
            {
                long now = TimeUtils2.getServerTimeMillis(hostContext);
                long delay = end - now;
                // 如果优惠还没有结束，则每隔30秒刷新一次页面
                if (delay <= 0)
                {
                    // The reload happens only when a repaint was pending, which means a refresh
                    // loop had been started earlier.
                    if (refreshRunnable != null)
                    {
                        MainThreadTasks.cancelRunnable(refreshRunnable);
                        // 销毁
                        refreshRunnable = null;
                        // 刷新课程详情
                        loadCourseDetail(false);
                    }
                }
                else
                {
                    if (refreshRunnable == null)
                    {
                        refreshRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Each repaint rebuilds the bar, which calls scheduleRefresh again
                                // and continues the loop.
                                refreshBottomBar();
                            }
                        };
                    }
                    // Posted with logTag as its tag; cancelRunnable removes it on expiry or in
                    // onDestroy.
                    MainThreadTasks.postDelayedWithTag(logTag, refreshRunnable, 30 * 1000);
                }
            }
        }
    }


    @Override
    public void onRetryClick()
    {
        // Retry repeats the same entry path that onCreate chose.
        if (checkBuyState)
        {
            checkCourseBuy();
        }
        else
        {
            loadCourseDetail(false);
        }
    }

    @Override
    public void showContent()
    {
        // The fallback title bar is null until onTitleBarStyleReady. It is hidden for content and
        // loading and shown for the error and empty states.
        if (titleBarStyle != null)
        {
            titleBarStyle.setVisibility(View.GONE);
        }

        super.showContent();
    }

    @Override
    public void setLoadingMessage(boolean isLoading, String loadingMessage)
    {
        if (titleBarStyle != null)
        {
            titleBarStyle.setVisibility(View.GONE);
        }

        super.setLoadingMessage(isLoading, loadingMessage);
    }

    @Override
    public void showErrorMessage(String errorMessage)
    {
        if (titleBarStyle != null)
        {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showErrorMessage(errorMessage);
    }

    @Override
    public void showEmptyMessage(CharSequence emptyMessage)
    {
        if (titleBarStyle != null)
        {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showEmptyMessage(emptyMessage);
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle defaultTitleBarStyle)
    {
        // Stores the bar and hides it at first, so it appears only with the error or empty
        // messages.
        titleBarStyle = defaultTitleBarStyle;
        titleBarStyle.setTitleTextView("课程详情");
        titleBarStyle.setVisibility(View.GONE);
    }

    @Override
    protected boolean useBaseLayout()
    {
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOfCourseComment(RatioEvent event)
    {
        LogUtil.d(logTag, "onCourseCommentEvent(), type=" + event.getLevel());
        // Level 100 updates the user's score and redraws only if comments are enabled and the
        // value changed. Level 101 stores the started-learning flag used by onSelfScoreClick and
        // the help popup. Level 102 opens the rating dialog only when this activity is on top of
        // the stack.
        switch (event.getLevel())
        {
            case 100:
                if (courseInfo != null && courseInfo.isEnableComment())
                {
                    LogUtil.d(logTag, "onCourseCommentEvent(), myScore=" + event.getRatio());
                    if (courseInfo.getCommentInfo().myScore != event.getRatio())
                    {
                        courseInfo.getCommentInfo().myScore = event.getRatio();
                        updateUI2();
                    }
                }
                break;
            case 101:
                if (courseInfo != null)
                {
                    LogUtil.d(logTag, "onCourseCommentEvent(), isStartLearn=" + event.isEnabled());
                    courseInfo.setStartLearn(event.isEnabled());
                }
                break;
            case 102:
                if (ActivityStack.isTop(this))
                {
                    if (courseInfo != null && courseInfo.isEnableComment())
                    {
                        LogUtil.d(logTag, "onCourseCommentEvent(), showCommentDialog");
                        showCommentDialog3();
                    }
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        // Keeps the current id when the new intent has no courseId, and skips the purchase
        // check. Route links pass courseId as a string, so it is parsed when the int extra is
        // missing.
        if (intent.hasExtra("courseId"))
        {
            int intExtra = intent.getIntExtra("courseId", -1);
            courseId = (intExtra == -1) ? TimeFormatter.toInt(intent.getStringExtra("courseId")) : intExtra;
        }
        // The new course is loaded directly. studyToDetail and checkBuyState keep their values
        // from the first intent.
        loadCourseDetail(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1011 takes the refresh path, which updates only the comment and note tabs.
        if (requestCode == 1011)
        {
            loadCourseDetail(true);
        }
    }
}
