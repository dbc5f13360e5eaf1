/*
 * Renders a live course's detail screen from a LiveCourseDetailInfo: title, start time, lecturers,
 * HTML introduction, a time-limited price countdown, an offline sign-up link and a rating area.
 * Both setCourseInfo variants and onActivityCreated call showCourseDetail, which does nothing
 * until both the data and the view exist, so the screen fills in whichever of the two arrives
 * last. Follow taps on any lecturer go through handleFollowAction, which requires login and
 * reports the new state to a FollowResultCallback that updates the matching view. A 30-second
 * Handler loop refreshes the countdown until the price end time passes.
 */
package app.channel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base2.BaseLayoutFragment;
import app.syvinex.CountdownFormatter;
import app.dialog3.CommonDialog;
import app.event.EventBusKt;
import app.event.MediaEvent;
import app.net.ApiConfig;
import app.repository.ApiRepository;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.dialog.TipsDialog;

import com.google.gson.internal.LinkedTreeMap;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.module.course.view.CourseSelfScoreView;
import com.cydetec.zhidao.module.course.view.CourseStarLevelView;
import com.cydetec.zhidao.module.course.view.LecturerDetailView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播课程详情页面
 */
public class LiveCourseDetailFragment extends BaseLayoutFragment {

    /**
     * Letters outside A-Z and a-z are not pattern letters in SimpleDateFormat, so the trailing
     * Chinese text is copied literally after the date; the default time zone and locale apply.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd 开播");
    private LiveCourseDetailInfo mCourseInfo;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment; it runs the price refresh task.
     */
    private Handler mHandler = new Handler();
    /**
     * Created lazily by scheduleTimeLimitedRefresh and reused for every 30-second repost; set back
     * to null once the countdown ends or in onDestroy.
     */
    private Runnable mPriceRefreshTask;
    private CommonDialog mPopupDialog;
    /**
     * When true, showCourseDetail swaps two headings for fixed text and shows the button that
     * finishes the host activity.
     */
    private boolean mIsLiveMode = false;
    /**
     * Supplied by the host; may be null, in which case the self-score tap does nothing and the
     * rating hint is never shown.
     */
    private CourseCommentListener mCommentListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_course_detail, parent, false);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }


    public void setCommentListener(CourseCommentListener listener) {
        this.mCommentListener = listener;
    }

    @Override
    public void initView(View contentView) {
    }

    /**
     * Always clears live mode, unlike setCourseInfoWithMode; each call re-runs the full render.
     */
    public void setCourseInfo(LiveCourseDetailInfo courseInfo) {
        mIsLiveMode = false;
        this.mCourseInfo = courseInfo;
        showCourseDetail();
    }

    public void setCourseInfoWithMode(LiveCourseDetailInfo courseInfo, boolean isLiveMode) {
        mIsLiveMode = isLiveMode;
        this.mCourseInfo = courseInfo;
        showCourseDetail();
    }

    /**
     * Covers the case where course data was set before the view existed, since showCourseDetail
     * returns early without a view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showCourseDetail();
    }

    /**
     * 展示课程详情
     */
    private void showCourseDetail() {
        // Either can be missing depending on call order; the later of setCourseInfo and
        // onActivityCreated does the real work.
        if (null == mCourseInfo || null == getView()) {
            return;
        }
        TextView tvTitleDetail = getView().findViewById(R.id.lcd_course_title);
        tvTitleDetail.setText(mCourseInfo.getTitle());
        TextView tvIntroduction = getView().findViewById(R.id.lcd_course_introdution);
        tvIntroduction.setText(mCourseInfo.getIntroduction());
        tvIntroduction.setVisibility(TextUtils.isEmpty(mCourseInfo.getIntroduction()) ? View.GONE : View.VISIBLE);
        TextView tvTime = getView().findViewById(R.id.lcd_course_start_time);
        // getLiveBegin is passed to Date(long), so it is read as epoch milliseconds.
        tvTime.setText(mDateFormat.format(new Date(mCourseInfo.getLiveBegin())));
        if (mIsLiveMode) {
            TextView lecture_title = getView().findViewById(R.id.lcd_lecture_title);
            lecture_title.setText("直播介绍");
        }
        // Builds a lecturer record from the course's own teacher fields, so the main teacher can
        // share createLecturerView and handleFollowAction with invited lecturers; follow state
        // changes land on this copy, not on mCourseInfo.
        LiveCourseDetailInfo.LectureInviteListDTO teacherInfo = new LiveCourseDetailInfo.LectureInviteListDTO();
        teacherInfo.setLecturerId(mCourseInfo.getLectureId());
        teacherInfo.setTeacherAvatar(mCourseInfo.getTeacherAvatar());
        teacherInfo.setTeacherIntroduction(mCourseInfo.getTeacherIntroduction());
        teacherInfo.setTeacherName(mCourseInfo.getTeacherName());
        teacherInfo.setTeacherUrl(mCourseInfo.getTeacherUrl());
        teacherInfo.setAvatarFrame(mCourseInfo.getAvatarFrame());
        teacherInfo.setTeacherUserId(mCourseInfo.getTeacherUserId());
        teacherInfo.setFollowed(mCourseInfo.getFollowed());

        ConstraintLayout introModule = getView().findViewById(R.id.introModule);
        TextView introLiveDetail = getView().findViewById(R.id.cd_intro_live_detail);

        // With invited lecturers the single-teacher block is hidden and each lecturer gets a card
        // instead; with a null or empty list the single-teacher block is used.
        if (mCourseInfo.getLectureInviteList() != null && mCourseInfo.getLectureInviteList().size() != 0) {
            introModule.setVisibility(View.GONE);
            introLiveDetail.setVisibility(View.GONE);

            LinearLayout lecturerContainer = getView().findViewById(R.id.lecturer_container);
            // Clearing first keeps a re-render from stacking a second set of cards.
            lecturerContainer.removeAllViews();

            for (LiveCourseDetailInfo.LectureInviteListDTO lecturer : mCourseInfo.getLectureInviteList()) {
                if (lecturer != null) {
                    View lecturerView = createLecturerView(lecturer);
                    lecturerContainer.addView(lecturerView);
                }
            }
            // The main teacher's card goes after all invited lecturers; null entries in the list
            // are skipped above.
            lecturerContainer.addView(createLecturerView(teacherInfo));
            // Appends an empty view 15dp wide and 0 high after the cards.
            View divider = new View(getContext());
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ScreenUtil2.dp2px((float) 15), 0);
            lecturerContainer.addView(divider, dividerParams);
        } else {
            introModule.setVisibility(View.VISIBLE);
            introLiveDetail.setVisibility(View.VISIBLE);

            introModule.setOnClickListener(this::onTeacherGroupClick);
            introLiveDetail.setOnClickListener(this::onTeacherIntroClick);

            FrameCircleImageView ivIcon = getView().findViewById(R.id.lecIcon);
            ivIcon.setCircleImageUrl(mCourseInfo.getTeacherAvatar());
            ivIcon.setFrameImageByUserID(mCourseInfo.getTeacherUserId());
            TextView tvIntroduction2 = getView().findViewById(R.id.lecIntroduction);
            tvIntroduction2.setText(mCourseInfo.getTeacherIntroduction());
            TextView tvLecName = getView().findViewById(R.id.lecName);
            tvLecName.setText(mCourseInfo.getTeacherName());

            // The button label comes from the course's followed flag on each render; taps toggle
            // the copied teacherInfo.
            Button followBtn = getView().findViewById(R.id.follow);
            followBtn.setText(mCourseInfo.getFollowed() ? "已关注": "关注");
            followBtn.setOnClickListener(v -> onFollowButtonClick(teacherInfo, followBtn, v));
        }

        View signUpContainer = getView().findViewById(R.id.lcd_sign_up);
        // An offline course id of 0 means no linked offline course, so the sign-up area is hidden.
        if (mCourseInfo.getCourseOfflineId() == 0) {
            signUpContainer.setVisibility(View.GONE);
        } else {
            signUpContainer.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lcd_sign_up_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login and the tap ends there; they must tap
                    // again after logging in.
                    if (LoginManager.getInstance().needLogin()) {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                        return;
                    }
                    // Posts a stop_live MediaEvent before opening the offline course page, which
                    // also receives a flag saying it came from here.
                    EventBusKt.postEvent(new MediaEvent("stop_live"));
                    Intent intent = new Intent(getContext(), OfflineCourseDetailActivity.class);
                    intent.putExtra("courseId", mCourseInfo.getCourseOfflineId());
                    intent.putExtra("fromlivedetail", true);
                    startActivity(intent);
                }
            });
        }

        if (mIsLiveMode) {
            final TextView tvCourseIntro = getView().findViewById(R.id.tv_course_intro);
            tvCourseIntro.setText("抽奖规则");
        }
        WebView webView = getView().findViewById(R.id.lcd_introduction);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        View emptyIntroduction = getView().findViewById(R.id.lcd_introduction_empty);
        // An empty or null info string shows the empty placeholder instead of the WebView.
        if (TextUtils.isEmpty(mCourseInfo.getInfo())) {
            emptyIntroduction.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            emptyIntroduction.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String htmlData = buildHtmlData();
            // Plain string replace on every "<img" occurrence, so each image tag gains
            // width="100%"; for example <img src=a> becomes <img width="100%" src=a>. The pattern
            // has no regex metacharacters.
            htmlData = htmlData.replaceAll("<img", "<img width=\"100%\"");
            // A null base URL and null history URL are passed; the charset is given in the MIME
            // type.
            webView.loadDataWithBaseURL(null, htmlData, "text/html; charset=UTF-8", null, null);
        }
        // The time-limited price is shown unless a limit-enjoy object exists and its flag is set;
        // a missing object counts the same as a cleared flag.
        if (mCourseInfo.getCourseLimitEnjoy() != null) {
            if (!mCourseInfo.getCourseLimitEnjoy().isLimitEnjoy()) {
                updateTimeLimitedPrice(mCourseInfo);
            }
        }else{
            updateTimeLimitedPrice(mCourseInfo);
        }
        TextView backToMain = getView().findViewById(R.id.tv_go_main_venue);
        // Outside live mode the button stays hidden so the activity is not closed from here.
        if (mIsLiveMode) {
            backToMain.setVisibility(View.VISIBLE);
            backToMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.finish();
                }
            });
        }else{
            backToMain.setVisibility(View.GONE);
        }
        View commentContainer = getView().findViewById(R.id.view_comment);
        CourseCommentInfo commentInfo = mCourseInfo.getCommentInfo();
        // The whole rating area is hidden when comment info is absent or comments are disabled.
        if (commentInfo == null || !commentInfo.isEnableComment()) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            CourseStarLevelView starLevelView = getView().findViewById(R.id.view_star);
            starLevelView.setVisibility(View.VISIBLE);
            starLevelView.refreshTextColor();
            starLevelView.setScore(commentInfo.score, true, null);

            final CourseSelfScoreView selfScoreView = getView().findViewById(R.id.view_self_score);
            // Self scoring is offered only when canSelfScore allows it; otherwise only the overall
            // star score shows.
            if (canSelfScore()) {
                selfScoreView.setVisibility(View.VISIBLE);
                selfScoreView.setInnerBackgroud(getResources().getDrawable(R.drawable.rect_f5f5f5_solid_corner_2));
                selfScoreView.setData(commentInfo.myScore);
                selfScoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCommentListener != null) {
                            mCommentListener.onSelfScoreClick();
                        }
                    }
                });
                // The hint needs a host that allows it, a negative myScore, and the preference
                // flag still unset, so it appears at most once once shown.
                if (mCommentListener != null && mCommentListener.canShowCommentHint()
                        && commentInfo.myScore < 0
                        && !PreferenceHelper.getInstance().getBoolean("video_course_comment_hint")) {
                    // Delayed 200 ms so the view has been laid out before its on-screen rect is
                    // checked.
                    selfScoreView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is written only if the view is actually visible on screen;
                            // if not, a later render can try again.
                            if (selfScoreView.getGlobalVisibleRect(new Rect())) {
                                PreferenceHelper.getInstance().putBoolean("video_course_comment_hint", true);
                                selfScoreView.showHelpPopup();
                            }
                        }
                    }, 200);
                }
            } else {
                selfScoreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 拼装课程介绍的 HTML 页面
     */
    private String buildHtmlData() {
        // Wraps the course info HTML in a fixed page with a device-width viewport and stylesheet;
        // the inline body margin of 0 overrides the stylesheet's 20px body margin.
        return "<html lang=\"en\">\n<head>\n    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n    <title>Title</title>\n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style></head>\n<body style='margin: 0px'>"
                + mCourseInfo.getInfo() + "</body>\n</html>";
    }

    /**
     * Each card keeps its own lecturerInfo, so follow taps update that card's view and record
     * without touching the others.
     */
    private View createLecturerView(LiveCourseDetailInfo.LectureInviteListDTO lecturerInfo) {
        LecturerDetailView lecturerDetailView = new LecturerDetailView(getContext());
        lecturerDetailView.setData(lecturerInfo);
        lecturerDetailView.setOnFollowListener(() -> onLecturerFollowClick(lecturerInfo, lecturerDetailView));
        lecturerDetailView.setOnClickListener(view -> onLecturerClick(lecturerInfo, view));
        return lecturerDetailView;
    }

    /**
     * The record's followed flag is updated too, so the next tap takes the opposite branch in
     * handleFollowAction.
     */
    private void onLecturerFollowClick(LiveCourseDetailInfo.LectureInviteListDTO lecturerInfo, LecturerDetailView lecturerDetailView) {
        handleFollowAction(lecturerInfo, isFollowed -> {
            ToastUtil.show(isFollowed ? "关注成功" : "取关成功");
            lecturerDetailView.updateFollowState(isFollowed);
            lecturerInfo.setFollowed(isFollowed);
        });
    }

    /**
     * Cards with a null teacher user id ignore taps; otherwise the id is unboxed for
     * openPersonPage.
     */
    private void onLecturerClick(LiveCourseDetailInfo.LectureInviteListDTO lecturerInfo, View view) {
        if (lecturerInfo.getTeacherUserId() != null) {
            openPersonPage(lecturerInfo.getTeacherUserId());
        }
    }

    /**
     * Same flow as onLecturerFollowClick but for the single-teacher layout's follow button.
     */
    private void onFollowButtonClick(LiveCourseDetailInfo.LectureInviteListDTO teacherInfo, Button followBtn, View v) {
        handleFollowAction(teacherInfo, isFollowed -> {
            ToastUtil.show(isFollowed ? "关注成功" : "取关成功");
            followBtn.setText(isFollowed ? "已关注" : "关注");
            teacherInfo.setFollowed(isFollowed);
        });
    }

    private void onTeacherGroupClick(View view) {
        openTeacherProfile();
    }

    private void onTeacherIntroClick(View view) {
        openTeacherProfile();
    }

    /**
     * Both the teacher block and the intro link open the profile of the course's main teacher.
     */
    private void openTeacherProfile() {
        openPersonPage(mCourseInfo.getTeacherUserId());
    }

    /**
     * Logged-out users are sent to login; otherwise the community profile web page for the id is
     * opened through the in-app web route.
     */
    private void openPersonPage(long userId) {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.needLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The page URL is the configured base URL plus a fixed path with the user id as a
            // query parameter.
            String url = ApiConfig.getInstance().getZUrl() + "/react/community/person?userId=" + userId;
            Router.create("zdapp://zhidao/web/index")
                    .with("openUrl", url)
                    .navigate(getContext());
        }
    }

    /**
     * Returns false before any course data is set, which protects isLimitEnjoyActive and
     * isFreeTrialCourse from a null course.
     */
    private boolean canSelfScore() {
        if (mCourseInfo == null) {
            return false;
        }

        // A price of 0 or less always allows scoring; a paid course needs a free trial, a purchase
        // or active limit-enjoy access. Example: price 10, priceType 2, salePrice 0 gives true
        // through the free-trial check.
        if (mCourseInfo.getPrice() > 0) {
            return isFreeTrialCourse() || mCourseInfo.isBuyOrNot()
                    || isLimitEnjoyActive();
        } else {
            return true;
        }

    }

    /**
     * Active only when the limit-enjoy object exists, its flag is set, and its end time is later
     * than the server time.
     */
    private boolean isLimitEnjoyActive() {
        long serverTime = TimeUtils2.getServerTimeMillis(getContext());

        return mCourseInfo.getCourseLimitEnjoy() != null
                && mCourseInfo.getCourseLimitEnjoy().isLimitEnjoy()
                && mCourseInfo.getCourseLimitEnjoy().getEnd() - serverTime > 0;
    }

    /**
     * Price type 2 with a positive list price and a sale price of 0.
     */
    private boolean isFreeTrialCourse() {
        return mCourseInfo.getPriceType() == 2 && mCourseInfo.getPrice() > 0 && mCourseInfo.getSalePrice() == 0;
    }

    /**
     * Only price type 3 shows the hint, with the sale price and a formatted countdown to
     * getPriceEndTime; every call also reschedules the refresh.
     */
    private void updateTimeLimitedPrice(LiveCourseDetailInfo course) {
        View priceHintView = getView().findViewById(R.id.lcd_time_limited_price_hint);
        if (course.getPriceType() == 3) {
            priceHintView.setVisibility(View.VISIBLE);
            TextView tvPrice = priceHintView.findViewById(R.id.lcd_time_limited_price);
            tvPrice.setText(course.getSalePrice() + "职贝");
            TextView tvFinish = priceHintView.findViewById(R.id.lcd_time_limited_price_finish);
            tvFinish.setText(CountdownFormatter.getInstance().formatCountdown(getContext(), course.getPriceEndTime()));
            // An end time of 0 or less hides the hint right after it was filled in.
            if (course.getPriceEndTime() <= 0) {
                priceHintView.setVisibility(View.GONE);
            }
            scheduleTimeLimitedRefresh();
        } else {
            priceHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for price type 3; interval is the time left until the price end time measured by
     * server time.
     */
    private void scheduleTimeLimitedRefresh() {
        if (mCourseInfo != null && mCourseInfo.getPriceType() == 3) {
            long interval = mCourseInfo.getPriceEndTime() - TimeUtils2.getServerTimeMillis(getContext());
            if (interval > 0) {
                if (mPriceRefreshTask == null) {
                    mPriceRefreshTask = new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                updateTimeLimitedPrice(mCourseInfo);
                            }
                        }
                    };
                }
                // Posts every 30 s regardless of the time left, and the task calls
                // updateTimeLimitedPrice, which calls back here. Example: 90 s left refreshes at
                // 30, 60 and 90 s; at 90 s the interval is 0 and the loop stops.
                mHandler.postDelayed(mPriceRefreshTask, 30 * 1000);
            } else if (mPriceRefreshTask != null) {
                // Reached only when a task had been running, so a countdown that was already over
                // at first render posts no refresh event; otherwise the loop ends and
                // online_live_course_refresh is posted once.
                mHandler.removeCallbacks(mPriceRefreshTask);
                mPriceRefreshTask = null;
                EventBusKt.postEvent(new MediaEvent("online_live_course_refresh"));

            }
        }
    }

    /**
     * Needs login; skips silently when the record or its teacher user id is null. Followed
     * lecturers get a confirm dialog before cancelFollow; others go straight to the request below.
     */
    private void handleFollowAction(LiveCourseDetailInfo.LectureInviteListDTO lecturerInfo, FollowResultCallback callback) {
        if (LoginManager.getInstance().needLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (lecturerInfo != null && lecturerInfo.getTeacherUserId() != null) {
            if (lecturerInfo.getFollowed()) {
                new TipsDialog()
                        .setTitle("提示")
                        .setContent("确认停止关注？")
                        .setNegativeButton("取消", () -> {
                        })
                        .setPositiveButton("确定", () -> {
                            cancelFollow(lecturerInfo, callback);
                        })
                        .show(getFragmentManager());
            } else {
                // A Boolean response of any value counts as success and reports followed as true;
                // a Gson map response shows its message, or a generic failure toast if it has
                // none.
                ApiRepository.getInstance().deleteAccount(lecturerInfo.getTeacherUserId(),
                        new HttpCallback2<Object>() {
                            @Override
                            public void onFailure(HttpCode code) {
                                ToastUtil.show("提交失败");
                            }

                            @Override
                            public void onSuccess(Object response) {
                                if (response instanceof Boolean) {
                                    if (callback != null) {
                                        callback.onResult(true);
                                    }
                                } else if (response instanceof LinkedTreeMap) {
                                    // LinkedTreeMap is what Gson produces for a JSON object parsed
                                    // into an untyped Object.
                                    if (((LinkedTreeMap) response).containsKey("message")
                                            && ((LinkedTreeMap) response).get("message") != null) {
                                        ToastUtil.show((String) ((LinkedTreeMap) response).get("message"));
                                    } else {
                                        ToastUtil.show("提交失败");
                                    }
                                } else {
                                    ToastUtil.show("提交失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Any successful response reports followed as false, whatever Boolean it carries; failure only
     * shows a toast and leaves the state unchanged.
     */
    private void cancelFollow(LiveCourseDetailInfo.LectureInviteListDTO lecturerInfo, FollowResultCallback callback) {
        ApiRepository.getInstance().validateAccount(lecturerInfo.getTeacherUserId(), new HttpCallback2<Boolean>() {
            @Override
            public void onFailure(HttpCode code) {
                ToastUtil.show("提交失败");
            }

            @Override
            public void onSuccess(Boolean response) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Receives the new follow state after a successful request, so callers update their view and
     * record together.
     */
    public interface FollowResultCallback {
        void onResult(boolean isFollowed);
    }

    /**
     * Implemented by the host to decide whether the one-time rating hint may show and to handle
     * taps on the self-score view.
     */
    public interface CourseCommentListener {

        boolean canShowCommentHint();

        void onSelfScoreClick();
    }

    /**
     * Removing the pending refresh stops the 30-second loop from calling back into the fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPriceRefreshTask != null) {
            mHandler.removeCallbacks(mPriceRefreshTask);
            mPriceRefreshTask = null;
        }

        if (mPopupDialog != null) {
            mPopupDialog.dismiss();
            mPopupDialog = null;
        }

    }

}
