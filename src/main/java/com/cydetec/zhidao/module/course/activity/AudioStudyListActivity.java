/*
 * Shows an audio course's lesson list, loads the course detail for a course id taken from the
 * launching intent, and hands lessons to the shared AudioPlayManager. A successful load replaces
 * the adapter's sections, rebuilds songList and lessonMap (one entry per lesson that has a URL),
 * then fills the header, the score views and the bottom purchase bar. Player callbacks and list
 * clicks keep currentLessonId and each lesson's last-played flag and percent in step with the
 * player, and then the adapter is told to redraw. EventBus events, the player page's result and
 * new intents reset the views and reload. While a time-limited offer runs, the bottom bar
 * re-checks itself every 30 seconds and reloads the detail once the offer has ended.
 */
package com.cydetec.zhidao.module.course.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.course.AudioCourseDetailInfo;
import com.cydetec.zhidao.bean.course.AudioLessonInfo;
import com.cydetec.zhidao.bean.course.AudioSectionInfo;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.bean.tvscreen.MeidaListBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.module.course.view.CourseSelfScoreView;
import com.cydetec.zhidao.module.course.view.CourseStarLevelView;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;
import com.cydetec.zhidao.projectionscreen.activity.SearchMonitorActivity;

import app.syvinex.ColoredClickableSpan;
import app.syvinex.CountdownFormatter;

import app.share.ActivityUtils;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.share.TimeFormatter;
import app.share.TimeUtils2;
import app.share.WeChatShareHelper;

import app.audio2.AudioPlayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.EventBusKt;
import app.event.MediaEvent;
import app.event.RatioEvent;
import app.event.ToggleEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog3.GlobalLoginDialog;

import app.image.url.ImageUrlManager;

import app.base2.ActivityStack;
import app.base2.BaseActivity;

import app.channel.adapter.AudioSectionAdapter;
import app.channel.presenter.ChannelPageChangeListener;
import app.channel.presenter.ChannelPageState;

import app.account.AccountManager;
import app.common.QuestionPageLauncher;
import app.net.ApiConfig;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.ui2.MainThreadTasks;

import app.dig.tracking.AnalyticsTracker;
import app.image2.ImageLoader2;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayUtils;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;

/**
 * 音频课学习页
 */
@Route(value = {
        "zdapp://zhidao/audioCourse/study",
        "zhidao://zhidaovip.com/audioCourse/study"
}, desc = "示例课苑-音频课学习页")
public class AudioStudyListActivity extends BaseActivity implements
        ChannelPageState, ChannelPageChangeListener,
        AudioPlayManager.PlaybackListener, AudioPlayManager.ProgressListener2,
        RefreshListView.RefreshListener, View.OnClickListener {
    // Besides logging, this tag groups the delayed main-thread tasks and is passed as the dispatch
    // source in playLesson.
    private final String TAG = AudioStudyListActivity.class.getSimpleName();
    // -1 means no id yet. onCreate falls back to the string extra when the int extra is missing,
    // and this id drives the detail request, routing and the projection check.
    int courseId = -1;
    private RefreshListView listView;
    // The refresh callbacks pass page and pageSize to loadCourseDetail; the request itself is
    // built from courseId alone.
    private int page = 1;
    private int pageSize = 20;
    // Inflated by addHeaderView. updateInfoText and updateActionButton look up their views inside
    // it, so the header must be in place before a detail is bound.
    private View headerView;
    private TextView footerView;
    // Set in onSongChanged when state 7 arrives for the final entry of songList. While it is true,
    // a following state 6 keeps the current highlight instead of clearing it.
    private boolean isLastTrack = false;
    // -1 when no lesson of this course is highlighted. The ChannelPageState side reads it through
    // getPageCount.
    private int currentLessonId = -1;
    // null until the first successful load, and null again after initViews. Many helpers return
    // early on null, but isRefreshing, isEmpty2, updateActionButton and isLimitEnjoyActive read it
    // directly, so they must only run after a load.
    private AudioCourseDetailInfo courseDetail;
    private AudioSectionAdapter lessonAdapter;
    private CourseApiService courseApi;
    private WeChatShareHelper shareHelper;
    // Playable lessons in section order, rebuilt by buildSongList. needsPlaylistRebuild compares
    // its size with the player queue to decide whether the queue is replaced.
    private List<SongInfo> songList = new ArrayList<>();
    // Maps a lesson id to the lesson object from the loaded section list, for the same lessons as
    // songList. Progress and last-played flags are written back onto those objects through this
    // map.
    private SparseArray<AudioLessonInfo> lessonMap = new SparseArray<>();
    // One reusable runnable for the 30-second bottom-bar refresh. It is set to null when the offer
    // expires and again in initViews.
    private Runnable enjoyRefreshTask;
    private DefaultTitleBarStyle titleBarStyle;
    // Created once by refreshBottomBar and kept for the life of the activity. onResume shows or
    // dismisses it depending on login state, and onDestroy dismisses it.
    private GlobalLoginDialog tipDialog;
    private CountDownTimer limitEnjoyTimer;

    // Starts playback of lessonId by one of three paths. singleTrack gives a one-song queue. If
    // needsPlaylistRebuild reports another course or a differently sized queue, the full queue is
    // set. Otherwise the song is dispatched into the existing queue. isAlbumChanged tells the
    // player whether the course itself differs. Example: songList holds 10 songs and the player
    // still holds the 1-song queue from a single-track play, so the sizes differ and the full
    // queue is set. Requires a loaded courseDetail.
    private void playLesson(int lessonId, boolean singleTrack) {
        SongInfo currentSong = AudioPlayManager.getInstance().getCurrentSong();
        boolean isAlbumChanged = currentSong == null
                || currentSong.getCourseId() != courseDetail.getId();

        if (singleTrack) {
            AudioPlayManager.getInstance().setPlayList(Arrays.asList(findSongById(lessonId)),
                    findSongById(lessonId), isAlbumChanged);
        } else if (needsPlaylistRebuild()) {
            AudioPlayManager.getInstance().setPlayList(songList,
                    findSongById(lessonId), isAlbumChanged);
        } else {
            AudioPlayManager.getInstance().dispatch(findSongById(lessonId), TAG);
        }

        // Highlights the chosen lesson at once; onSongChanged updates it again when the player
        // reports a state.
        setCurrentLessonId(lessonId);

        AudioPlayManager.getInstance().setCourseInfo(courseDetail, false, -1f);
    }

    // Keeps the bottom bar current while an offer runs, and only price type 3 or a set limit-enjoy
    // flag qualify. With time left it posts refreshBottomBar 30 seconds out, and refreshBottomBar
    // calls back here, which forms a loop. Example: endTime is 90 s away. The refreshes at 30 and
    // 60 s still see time left and post again; the one at 90 s sees leftTime 0 and reloads the
    // detail. If the time is already up on the first call, no task exists yet and nothing happens.
    private void scheduleEnjoyRefresh(long endTime) {
        if (courseDetail == null || (courseDetail.getPriceType() != 3 &&
                (courseDetail.getCourseLimitEnjoy() == null || !courseDetail.getCourseLimitEnjoy().isLimitEnjoy()))) {
            return;
        }

        // Server time is used so the remaining time matches the server's end timestamps rather
        // than the device clock.
        long leftTime = endTime - TimeUtils2.getServerTimeMillis(hostContext);
        if (leftTime > 0) {
            if (enjoyRefreshTask == null) {
                enjoyRefreshTask = new Runnable() {
                    @Override
                    public void run() {
                        refreshBottomBar();
                    }
                };
            }
            MainThreadTasks.postDelayedWithTag(TAG, enjoyRefreshTask, 30 * 1000);
        } else if (enjoyRefreshTask != null) {
            MainThreadTasks.cancelRunnable(enjoyRefreshTask);
            enjoyRefreshTask = null;
            loadCourseDetail(1, pageSize);
        }
    }

    // Runs only for free or bought courses, because hasNextPage returns isFreeCourse and
    // isRefreshing returns isBuyOrNot. It flags lessonId as last played and clears the flag on
    // every other lesson in lessonMap. Lessons without a URL are not in the map and keep whatever
    // flag they had.
    private void markLastPlayed(int lessonId) {
        boolean changeEnable = hasNextPage() || isRefreshing();
        if (changeEnable) {
            for (int i = 0; i < lessonMap.size(); i++) {
                AudioLessonInfo item = lessonMap.valueAt(i);
                if (lessonId == item.getId()) {
                    item.setLast(true);
                } else {
                    item.setLast(false);
                }
            }
        }
    }

    // Converts the player position and the current song's duration to seconds and stores a percent
    // from 1 to 100 on the matching lesson. Example: position 45000 ms and duration 300000 ms give
    // 45 / 300 * 100 = 15. A position at or past the duration gives 100, and a zero position
    // leaves the stored percent as it was.
    private void updateLessonProgress() {
        SongInfo currentSong = AudioPlayManager.getInstance().getCurrentSong();
        if (currentSong == null) {
            return;
        }

        double position = AudioPlayManager.getInstance().getPosition() / 1000;
        if (position == 0d) {
            return;
        }

        double duration = currentSong.getDuration() / 1000;
        int percent = 0;
        if (position >= duration) {
            percent = 100;
        } else {
            percent = (int) Math.ceil(position / duration * 100);
            // The value is rounded up, so any progress shows as at least 1; this guard keeps 0 out
            // as well.
            if (percent == 0) {
                percent = 1;
            }
        }

        int lessonId = currentSong.getId();
        // Songs whose id is not in lessonMap, such as lessons of another course, are skipped.
        AudioLessonInfo lesson = lessonMap.get(lessonId);
        if (lesson != null) {
            lesson.setPercent(percent);
        }
    }

    // Ignored once the activity is finishing or destroyed. Otherwise it writes the score into the
    // comment info, redraws the header and posts a level 100 RatioEvent. This activity also
    // receives that event, but onEventOfCourseComment then finds myScore already equal to the new
    // score and does not bind a second time.
    private void submitScore(float score) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (courseDetail != null && courseDetail.getCommentInfo() != null) {
            CourseCommentInfo commentInfo = courseDetail.getCommentInfo();
            commentInfo.myScore = score;
            bindCourseInfo();
            // 评价课程事件
            EventBusKt.postEvent(new RatioEvent(100)
                    .setRatio(score));
        }
    }

    // Fills the header from courseDetail, then the info text, the action button and the bottom
    // bar. Score views appear only when comments are enabled, and the self-score view only when
    // the course is free or bought.
    private void bindCourseInfo() {
        if (courseDetail == null) {
            return;
        }
        //头
        View baseInfoView = findViewById(R.id.al_base_info);
        baseInfoView.setVisibility(View.VISIBLE);
        //封面
        ImageView coverView = findViewById(R.id.al_cover);
        // A null cover becomes an empty string before it is sized; the cover-logo placeholder and
        // error images are passed with it.
        String picUrl = TextUtils.isEmpty(courseDetail.getCoverUrl2()) ? "" : courseDetail.getCoverUrl2();
        ImageLoader2.load(hostContext,
                ImageUrlManager.getInstance().toSizedUrl(ImagePathType.DEFAULT_SIZE, picUrl),
                R.mipmap.icon_cover_logo, R.mipmap.icon_cover_logo, coverView);
        //标题
        TextView titleView = findViewById(R.id.al_title);
        titleView.setText(courseDetail.getTitle());
        //副标题
        TextView subTitleView = findViewById(R.id.al_sub_title);
        subTitleView.setText(courseDetail.getLearningCount() + "人加入学习");
        //评分和自评分
        CourseCommentInfo commentInfo = courseDetail.getCommentInfo();
        if (commentInfo != null && commentInfo.isEnableComment()) {
            LogUtil.d(TAG, "展示评分view");
            CourseStarLevelView starLevelView = findViewById(R.id.view_star);
            starLevelView.setVisibility(View.VISIBLE);
            starLevelView.setScore(commentInfo.score, true, null);

            CourseSelfScoreView selfScoreView = findViewById(R.id.view_self_score);
            if (courseDetail.isFreeOrHasBuy()) {
                selfScoreView.setVisibility(View.VISIBLE);
                selfScoreView.setData(commentInfo.myScore);
                selfScoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users go to login first; scoring needs an account.
                        if (LoginManager.getInstance().needLogin()) {
                            startActivity(new Intent(hostContext, LoginActivity.class));
                        } else {
                            onSelfScoreClick();
                        }
                    }
                });
                // After 200 ms, shows the self-score help popup one time, recorded in preferences.
                // It appears only while the page is alive, learning has started and no score
                // exists yet (myScore below 0).
                selfScoreView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isAlive(AudioStudyListActivity.this)
                                && courseDetail != null && courseDetail.isStartLearn()
                                && commentInfo.myScore < 0 && !PreferenceHelper.getInstance()
                                .getBoolean("audio_course_comment_hint", false)) {
                            PreferenceHelper.getInstance().putBoolean("audio_course_comment_hint", true);
                            selfScoreView.showHelpPopup();
                        }
                    }
                }, 200);

            } else {
                selfScoreView.setVisibility(View.GONE);
            }
        }
        // updateInfoText also refreshes the play button, so both follow the newly bound detail
        // before the bottom bar is rebuilt.
        updateInfoText();
        refreshBottomBar();

        // The TV screen button is offered only for courses the user may play, which means free or
        // bought.
        findViewById(R.id.al_tv_screen).setVisibility(courseDetail.isFreeOrHasBuy() ? View.VISIBLE : View.GONE);

        // The screen-cast tip image shows only the first time; the preference flag is set before
        // the tip is shown.
        if (courseDetail.isFreeOrHasBuy() && !PreferenceHelper.getInstance().getBoolean("tv_screen_show", false)) {
            PreferenceHelper.getInstance().putBoolean("tv_screen_show", true);
            findViewById(R.id.img_tips).setVisibility(View.VISIBLE);
        }
    }

    // Any earlier footer is removed first, so repeated initViews calls leave exactly one footer on
    // the list.
    private void addFooterView(ListView list) {
        if (footerView != null) {
            list.removeFooterView(footerView);
        }

        footerView = new TextView(hostContext);
        footerView.setPadding(0, ScreenUtil2.dp2px(20), 0, ScreenUtil2.dp2px(20));
        footerView.setBackgroundColor(hostContext.getResources().getColor(R.color.bg_color_f5f5f5));
        footerView.setTextColor(hostContext.getResources().getColor(R.color.grey_cccccc));
        footerView.setTextSize(12);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setText("—感谢努力学习的自己—");
        list.addFooterView(footerView);
    }

    // Removes the previous header for the same reason. The new header is inflated without a parent
    // so that the list applies its own layout params.
    private void addHeaderView(ListView list) {
        if (headerView != null) {
            list.removeHeaderView(headerView);
        }

        headerView = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_audio_list_header, null);
        list.addHeaderView(headerView);
    }

    // Walks the sections in order and adds one SongInfo for each lesson that has a URL. The same
    // lesson is put into lessonMap under the same id, since the song id equals the lesson id.
    // Callers clear both collections first, and the section list must be non-null.
    private void buildSongList() {
        for (AudioSectionInfo section : courseDetail.getSectionList()) {
            if (section.getVoiceArticleList() == null) {
                continue;
            }
            for (AudioLessonInfo lesson : section.getVoiceArticleList()) {
                if (TextUtils.isEmpty(lesson.getUrl())) {
                    continue;
                }
                SongInfo song = new SongInfo();
                //歌曲id，跟音频id相同
                song.setId(lesson.getId());
                song.setSectionId(lesson.getSectionId());
                song.setCourseId(lesson.getCourseId());
                song.setFileId(lesson.getFileId());
                song.setDone(lesson.isDone());
                song.setPercent(lesson.getPercent());
                // The lesson time is multiplied by 1000, for example 300 becomes 300000;
                // updateLessonProgress divides this back by 1000.
                song.setDuration(lesson.getTime() * 1000);
                song.setUrl(lesson.getUrl());
                //歌名
                song.setTitle(lesson.getTitle());
                song.setContent(lesson.getContent());
                //封面
                String picUrl = TextUtils.isEmpty(courseDetail.getCoverUrl2()) ? "" : courseDetail.getCoverUrl2();
                song.setCoverUrl(ImageUrlManager.getInstance().toSizedUrl(ImagePathType.DEFAULT_SIZE, picUrl));

                lessonMap.put(lesson.getId(), lesson);
                songList.add(song);
            }
        }
    }

    // 限免Bar
    private View createLimitEnjoyBar(boolean atTop) {
        // Builds a 50dp bar that shares the row by equal weight. With atTop it also starts
        // limitEnjoyTimer, which counts down to the offer end and reloads the detail when it
        // finishes. Otherwise the time block is hidden. refreshBottomBar passes false.
        FrameLayout barLayout = (FrameLayout) LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_course_limit_enjoy_bar, null);
        LinearLayout.LayoutParams paramsBar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsBar.width = 0;
        paramsBar.height = ScreenUtil2.dp2px(50);
        paramsBar.weight = 1;
        barLayout.setLayoutParams(paramsBar);

        if (atTop) {
            TextView limitDayView = barLayout.findViewById(R.id.limit_enjoy_bar_day);
            TextView limitHourView = barLayout.findViewById(R.id.limit_enjoy_bar_hour);
            TextView limitMinuteView = barLayout.findViewById(R.id.limit_enjoy_bar_minute);
            TextView limitSecondView = barLayout.findViewById(R.id.limit_enjoy_bar_second);

            long currentServerTimeMillis = TimeUtils2.getServerTimeMillis(hostContext);
            long limitLeftTimeMillis = courseDetail.getCourseLimitEnjoy().getEnd() - currentServerTimeMillis;
            // interval：毫秒 这里是1秒
            limitEnjoyTimer = new CountDownTimer(limitLeftTimeMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {  //millisUntilFinished:毫秒
                    // Example: 90061000 ms gives 1 day; 25 total hours minus 24 gives 1 hour; 1501
                    // minutes minus 1440 and 60 gives 1 minute; 90061 seconds minus 86400, 3600
                    // and 60 gives 1 second. These are shown as 1, 01, 01, 01.
                    long leftDays = millisUntilFinished / 86400000;        //毫秒转换成天
                    long leftHours = millisUntilFinished / 3600000 - (leftDays * 24);    //毫秒转换成小时(总小时 - 天)
                    long leftMinutes = millisUntilFinished / 60000 - (leftDays * 24 * 60) - (leftHours * 60);    //毫秒转换成分(总分 - 天 - 小时)
                    long leftSeconds = millisUntilFinished / 1000 - (leftDays * 24 * 60 * 60) - (leftHours * 60 * 60) - (leftMinutes * 60);          //秒(总秒 - 天 - 小时 - 分 )

                    limitDayView.setText("" + leftDays);
                    // Hours, minutes and seconds from 0 to 9 get a leading zero; days are shown
                    // unpadded.
                    limitHourView.setText((leftHours > 9 ? "" : "0") + leftHours);
                    limitMinuteView.setText((leftMinutes > 9 ? "" : "0") + leftMinutes);
                    limitSecondView.setText((leftSeconds > 9 ? "" : "0") + leftSeconds);
                }

                @Override
                public void onFinish() {//当倒计时结束的时候
                    // When the countdown reaches zero, page 1 is reloaded so the bar reflects the
                    // price after the offer.
                    loadCourseDetail(1, pageSize);
                }
            };
            limitEnjoyTimer.start();
        } else {
            barLayout.findViewById(R.id.layout_time).setVisibility(View.GONE);
        }

        return barLayout;
    }

    // 价格Bar
    private View createPriceBar() {
        // Builds a bar of the same size as the offer bar and shows the price by priceType. Type 1
        // shows the list price alone. Types 2 and 3 show salePrice, with the list price beside it
        // and struck through. For example, price 99 and salePrice 49 show 49 with 99 crossed out.
        // Any other type leaves the texts as inflated.
        FrameLayout priceBar = (FrameLayout) LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_course_price_bar, null);
        LinearLayout.LayoutParams paramsBar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsBar.width = 0;
        paramsBar.height = ScreenUtil2.dp2px(50);
        paramsBar.weight = 1;
        priceBar.setLayoutParams(paramsBar);
        TextView priceTypeView = priceBar.findViewById(R.id.price_bar_type);
        TextView priceView = priceBar.findViewById(R.id.price_bar_price);
        TextView oldPriceView = priceBar.findViewById(R.id.price_bar_original_price);

        int priceType = courseDetail.getPriceType();
        if (priceType == 1) {
            priceTypeView.setText("购买价");
            priceView.setText(courseDetail.getPrice() + "职贝");
            oldPriceView.setVisibility(View.GONE);
        } else if (priceType == 2) {
            double originPrice = courseDetail.getPrice();
            double discountPrice = courseDetail.getSalePrice();

            priceTypeView.setText("内部价");
            priceView.setText(discountPrice + "职贝");
            oldPriceView.setText("" + originPrice);
            oldPriceView.setVisibility(View.VISIBLE);
        } else if (priceType == 3) {
            double originPrice = courseDetail.getPrice();
            double discountPrice = courseDetail.getSalePrice();

            priceTypeView.setText("限时价");
            priceView.setText(discountPrice + "职贝");
            oldPriceView.setText("" + originPrice);
            oldPriceView.setVisibility(View.VISIBLE);
        }
        // The strike-through flag is set in every case, but it only shows where the original-price
        // view is visible.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A debounced listener keeps quick repeat taps from opening the order page twice;
        // logged-out users are sent to login instead.
        priceBar.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (LoginManager.getInstance().needLogin()) {
                    startActivity(new Intent(hostContext, LoginActivity.class));
                } else {
                    openBuyOrder();
                }
            }
        });

        return priceBar;
    }

    // 封装结束时间
    private View createEndTimeView(long endTime, String endPrefix) {
        // Creates a centered orange countdown line for endTime, starting with endPrefix. The text
        // is filled only for logged-in users, so a logged-out user gets an empty view that still
        // keeps its 8dp margins.
        TextView view = new TextView(hostContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtil2.dp2px(8);
        layoutParams.bottomMargin = ScreenUtil2.dp2px(8);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        view.setTextColor(hostContext.getResources().getColor(R.color.orange_f56602));
        view.setTextSize(14);
        if (!LoginManager.getInstance().needLogin()) {
            view.setText(CountdownFormatter.getInstance().formatCountdownWithPrefix(hostContext, endTime, endPrefix));
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    // Reports a play click with the course id, title, type 2 and the user id. Unlike the other
    // trackers, the id is sent as a number, and it is 0 when no one is logged in.
    private void trackPlayClick() {
        if (courseDetail != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long uid = loginInfo == null ? 0 : loginInfo.getUser().getId();
            Map<String, Object> params = new HashMap<>(4);
            params.put("zd_id", courseDetail.getId());
            params.put("zd_name", courseDetail.getTitle());
            params.put("zd_type", 2);
            params.put("zd_ucid", uid);
            AnalyticsTracker.getInstance().trackEvent("46271",
                    "Module_Click", "LJZDAudioLearnViewController", params);
        }
    }

    // order_status is 0 for a free course or a limit-free offer that is still running, 2 when the
    // course is bought, and 1 otherwise. shareCourse calls this when sharing starts.
    private void trackBuyClick() {
        if (courseDetail != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long uid = loginInfo == null ? 0 : loginInfo.getUser().getId();
            int orderStatus = 0;
            if (courseDetail.getPrice() != 0 && !isLimitEnjoyActive()) {
                // 不是免费课程或者限免-1未购买
                if (courseDetail.isBuyOrNot()) {
                    // 有权限
                    orderStatus = 2;
                } else {
                    // 无权限
                    orderStatus = 1;
                }
            }

            Map<String, Object> params = new HashMap<>(4);
            params.put("zd_id", courseDetail.getId());
            params.put("zd_name", courseDetail.getTitle());
            params.put("order_status", orderStatus);
            params.put("zd_ucid", String.valueOf(uid));
            AnalyticsTracker.getInstance().trackEvent("54468",
                    "Module_Click", "LJZDAudioLearnViewController", params);
        }
    }

    // Uses the same status rule as trackBuyClick and adds share_type: 0 from the chat share and 1
    // from the circle share.
    private void trackShareClick(int shareType) {
        if (courseDetail != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long uid = loginInfo == null ? 0 : loginInfo.getUser().getId();
            int orderStatus = 0;
            if (courseDetail.getPrice() != 0 && !isLimitEnjoyActive()) {
                // 不是免费课程或者限免-1未购买
                if (courseDetail.isBuyOrNot()) {
                    // 有权限
                    orderStatus = 2;
                } else {
                    // 无权限
                    orderStatus = 1;
                }
            }

            Map<String, Object> params = new HashMap<>(5);
            params.put("zd_id", courseDetail.getId());
            params.put("zd_name", courseDetail.getTitle());
            params.put("order_status", orderStatus);
            params.put("share_type", shareType);
            params.put("zd_ucid", String.valueOf(uid));
            AnalyticsTracker.getInstance().trackEvent("54469",
                    "Module_Click", "LJZDAudioLearnViewController", params);
        }
    }


    // Unlike the click trackers, this checks only the isLimitEnjoy flag and not the time left.
    // Example: price 50, not bought, and an offer still flagged but already past its end gives 0
    // here, while trackBuyClick reports 1.
    private void trackPageView(AudioCourseDetailInfo courseDetail) {
        if (courseDetail != null) {
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            long uid = loginInfo == null ? 0 : loginInfo.getUser().getId();
            int orderStatus = 0;
            if (courseDetail.getPrice() != 0 && (courseDetail.getCourseLimitEnjoy() == null ||
                    !courseDetail.getCourseLimitEnjoy().isLimitEnjoy())) {
                // 不是免费课程或者限免-1未购买
                if (courseDetail.isBuyOrNot()) {
                    // 有权限
                    orderStatus = 2;
                } else {
                    // 无权限
                    orderStatus = 1;
                }
            }

            Map<String, Object> params = new HashMap<>(4);
            params.put("zd_id", courseDetail.getId());
            params.put("zd_name", courseDetail.getTitle());
            params.put("order_status", orderStatus);
            params.put("zd_ucid", String.valueOf(uid));
            AnalyticsTracker.getInstance().trackEvent("20213",
                    "Module_View", "LJZDAudioLearnViewController", params);
        }
    }

    // The play-all button is shown only for free or bought courses. Its text is 继续播放 once learning
    // has started and 播放全部 before that.
    private void updateActionButton() {
        TextView actionView = headerView.findViewById(R.id.alh_action);
        actionView.setOnClickListener(this);
        if (isFreeCourse() || courseDetail.isBuyOrNot()) {
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.GONE);
        }
        if (isFreeCourse() || courseDetail.isBuyOrNot()) {
            if (courseDetail.isStartLearn()) {
                actionView.setText("继续播放");
            } else {
                actionView.setText("播放全部");
            }
        }
    }

    // 刷新底栏
    private void refreshBottomBar() {
        // Rebuilds the bottom bar from scratch. It is shown only when the course is neither free
        // nor bought and has sections. A set limit-free flag gets an end-time line and the offer
        // bar without its countdown. Otherwise the price bar appears, with an end-time line above
        // it for price type 3 with a positive end time. In both cases scheduleEnjoyRefresh is
        // armed with the matching end time, and then the login tip dialog is created if it does
        // not exist yet.
        if (courseDetail == null) {
            return;
        }

        LinearLayout bottomBar = findViewById(R.id.al_bottom_bar);
        // Clearing first keeps the 30-second refreshes from stacking copies of the bars.
        bottomBar.removeAllViews();
        if (!(isFreeCourse() || courseDetail.isBuyOrNot()) &&
                courseDetail.getSectionList() != null && !courseDetail.getSectionList().isEmpty()) {
            bottomBar.setVisibility(View.VISIBLE);

            // 限免
            if (courseDetail.getCourseLimitEnjoy() != null && courseDetail.getCourseLimitEnjoy().isLimitEnjoy()) {
                // 处理限免逻辑
                bottomBar.addView(createEndTimeView(courseDetail.getCourseLimitEnjoy().getEnd(), "距结束"));
                LinearLayout barContainer = new LinearLayout(hostContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = ScreenUtil2.dp2px(14);
                barContainer.setLayoutParams(layoutParams);
                bottomBar.addView(barContainer);

                barContainer.addView(createLimitEnjoyBar(false));
                scheduleEnjoyRefresh(courseDetail.getCourseLimitEnjoy().getEnd());
            } else {
                if (courseDetail.getPriceType() == 3
                        && courseDetail.getPriceEndTime() > 0) {
                    // 限时价显示结束时间
                    bottomBar.addView(createEndTimeView(courseDetail.getPriceEndTime(), "距优惠结束"));
                }
                LinearLayout barContainer = new LinearLayout(hostContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 14dp top margin applies only when no end-time line sits above the bar. Price
                // type 3 with end time 0 has no line and gets the margin; a positive end time adds
                // the line and no margin.
                if (courseDetail.getPriceType() != 3) {
                    layoutParams.topMargin = ScreenUtil2.dp2px(14);
                } else if (courseDetail.getPriceEndTime() <= 0) {
                    layoutParams.topMargin = ScreenUtil2.dp2px(14);
                }
                layoutParams.bottomMargin = ScreenUtil2.dp2px(14);
                barContainer.setLayoutParams(layoutParams);
                bottomBar.addView(barContainer);

                barContainer.addView(createPriceBar());
                scheduleEnjoyRefresh(courseDetail.getPriceEndTime());
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        // The dialog is built only once, so later refreshes keep its first text and height even if
        // the bar changes.
        if (null != tipDialog) {
            return;
        }
        // An empty bar (free, bought or no sections) gives the join prompt with height 0. A
        // visible bar gives the login-for-discount prompt with height 78.
        if (bottomBar.getChildCount() == 0) {
            // 加入学堂 成长为更棒的自己
            tipDialog = new GlobalLoginDialog()
                    .setTipsText("加入学堂，成长为更棒的自己")
                    .setHeight(0);
        } else {
            // 点击登录查看优惠价
            tipDialog = new GlobalLoginDialog()
                    .setTipsText("点击登录查看优惠价")
                    .setHeight(78);
        }
        // The dialog is shown only to logged-out users; onResume handles later changes in login
        // state.
        if (LoginManager.getInstance().needLogin() && null != tipDialog) {
            tipDialog.show(getSupportFragmentManager());
        }
    }

    // Example: 8 of 12 lessons updated gives 已更新8讲 | 共12讲. When the updated count equals the
    // total, only 共12讲 is shown.
    private void updateInfoText() {
        TextView infoView = headerView.findViewById(R.id.alh_info);
        StringBuilder infoBuilder = new StringBuilder();
        if (courseDetail.getUpdatedArticleCount() == courseDetail.getArticleCount()) {
            infoBuilder.append("共" + String.valueOf(courseDetail.getArticleCount()) + "讲");
        } else {
            infoBuilder.append("已更新" + String.valueOf(courseDetail.getUpdatedArticleCount()) + "讲");
            infoBuilder.append(" | ");
            infoBuilder.append("共" + String.valueOf(courseDetail.getArticleCount()) + "讲");
        }
        infoView.setText(infoBuilder.toString());

        updateActionButton();
    }

    // Builds the no-permission message followed by a blue, 13dp clickable question that opens the
    // help page. start and end are taken around that question, so only it gets the spans.
    private SpannableStringBuilder createNoPermissionText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.course_detail_no_permission) + "\n\n");
        int start = builder.length();
        builder.append("为什么我没有权限？");
        int end = builder.length();
        builder.setSpan(new ColoredClickableSpan(hostContext,
                        getResources().getColor(R.color.blue_0f88ee),
                        new ColoredClickableSpan.ClickListener() {
                            @Override
                            public void onSpanClick() {
                                QuestionPageLauncher.getInstance().openPage(hostContext,
                                        QuestionPageLauncher.TYPE_VIDEO);
                            }
                        }),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(13)),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }


    // Returns the id of the flagged lesson that comes last in section order, or -1 when no lesson
    // is flagged. The section list must be non-null.
    private int findLastPlayedId() {
        int lessonId = -1;
        for (AudioSectionInfo section : courseDetail.getSectionList()) {
            if (section.getVoiceArticleList() == null) {
                continue;
            }
            for (AudioLessonInfo lesson : section.getVoiceArticleList()) {
                if (lesson.isLast()) {
                    lessonId = lesson.getId();
                }
            }
        }

        return lessonId;
    }

    // Returns null when no lesson with a URL has this id.
    private SongInfo findSongById(int lessonId) {
        for (SongInfo song : songList) {
            if (song.getId() == lessonId) {
                return song;
            }
        }
        return null;
    }

    // Opens the detail page for the same courseId with extras that skip the purchase-state check
    // and mark the jump as coming from this page. CLEAR_TOP with SINGLE_TOP reuses an existing
    // detail page in the task instead of stacking a new one.
    private void openCourseDetail() {
        Router.create("zdapp://zhidao/audioCourse/detail")
                .with("courseId", Integer.valueOf(courseId))
                .with("check_course_buy_state", Boolean.FALSE)
                .with("study_to_detail", Boolean.TRUE)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate(hostContext);
    }

    // Builds the order product from courseDetail and opens the order confirmation. The charged
    // price follows priceType: type 1 uses price, types 2 and 3 use salePrice, and any other type
    // gives 0.0. Example: type 2 with price 99 and salePrice 69 orders at 69.
    private void openBuyOrder() {
        if (courseDetail == null) {
            ToastUtil.showToast("数据获取失败，请退出页面重试");
            return;
        }

        CourseProductInfo product = new CourseProductInfo();
        product.setId(courseDetail.getId());
        product.setCoverUrl(courseDetail.getCoverUrl());
        product.setTitle(courseDetail.getTitle());
        product.setCode(courseDetail.getCode());
        product.setType(5);
        product.setAstoreEmployee(courseDetail.isAstoreEmployee());
        product.setAstoreDiscountPrice(courseDetail.getAstoreDiscountPrice());
        double realPrice = 0.0;
        if (courseDetail.getPriceType() == 1) {
            realPrice = courseDetail.getPrice();
        } else if (courseDetail.getPriceType() == 2) {
            realPrice = courseDetail.getSalePrice();
        } else if (courseDetail.getPriceType() == 3) {
            realPrice = courseDetail.getSalePrice();
        }
        product.setPrice(realPrice);

        AnalyticsTracker.getInstance().trackAction("20210",
                "AppClick", null);

        Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
        intent.putExtra("product_course_info", product);
        startActivity(intent);
    }

    // Resets the per-course state and wires the views. It clears courseDetail, so the next load
    // tracks a page view again. It hides the header and buy bar until data arrives, recreates the
    // header and footer, sets a fresh adapter and stops any pending offer refresh. onCreate,
    // onNewIntent and the refresh media event call it, each followed by resetAndRefresh.
    private void initViews() {
        // 课程详情
        courseDetail = null;

        findViewById(R.id.al_back).setOnClickListener(this);
        findViewById(R.id.al_share).setOnClickListener(this);

        View baseInfoView = findViewById(R.id.al_base_info);
        baseInfoView.setOnClickListener(this);

        View buyBarView = findViewById(R.id.al_buy_bar);
        buyBarView.setOnClickListener(this);

        baseInfoView.setVisibility(View.GONE);
        buyBarView.setVisibility(View.GONE);

        findViewById(R.id.al_tv_screen).setOnClickListener(this);

        lessonAdapter = new AudioSectionAdapter(hostContext, this);
        lessonAdapter.setListener(this);

        listView = findViewById(R.id.al_list);
        addHeaderView(listView.getListView());
        addFooterView(listView.getListView());
        listView.getListView().setAdapter(lessonAdapter);
        listView.setRefreshListener(this);

        // Cancelled before the field is cleared, so a refresh already posted for the old course
        // cannot run.
        MainThreadTasks.cancelRunnable(enjoyRefreshTask);
        enjoyRefreshTask = null;
    }

    // After a reload, highlights the player's current song again, but only when it belongs to this
    // course.
    private void syncPlayingState() {
        if (isPlayerActive()) {
            setCurrentLessonId(AudioPlayManager.getInstance().getCurrentSong().getId());
        }
    }

    private boolean isCurrentCoursePlaying() {
        SongInfo currentSong = AudioPlayManager.getInstance().getCurrentSong();
        return currentSong != null && courseDetail != null
                && currentSong.getCourseId() == courseDetail.getId();
    }

    // Treats the player as active when the value read through getDuration() is 2, 3 or 4 and the
    // current song belongs to this course.
    private boolean isPlayerActive() {
        int state = AudioPlayManager.getInstance().getDuration();
        boolean isStateAvailable = state >= 2
                && state <= 4;
        return isStateAvailable && isCurrentCoursePlaying();
    }

    // Free means a price of exactly 0. This is false before any detail has loaded.
    private boolean isFreeCourse() {
        return courseDetail != null && courseDetail.getPrice() == 0;
    }

    private boolean isPlayingLesson(int lessonId) {
        return isPlayerActive() && lessonId == AudioPlayManager.getInstance().getCurrentSong().getId();
    }

    // The offer counts only when it is flagged and its end is still ahead of server time. Requires
    // a loaded courseDetail.
    private boolean isLimitEnjoyActive() {
        long currentServerTimeMillis = TimeUtils2.getServerTimeMillis(hostContext);
        return courseDetail.getCourseLimitEnjoy() != null && courseDetail.getCourseLimitEnjoy().isLimitEnjoy() &&
                (courseDetail.getCourseLimitEnjoy().getEnd() - currentServerTimeMillis) > 0;
    }

    // True when the screen-cast manager's current item has this courseId as its play id and its
    // play status is 1.
    private boolean isRemotePlaying() {
        PlayerListBean projection = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        if (projection == null) {
            return false;
        }

        return projection.getPlayId() == courseId &&
                PrirevioScreenPlayManager.getInstance().getPlayStatus() == 1;
    }

    // 是否需要重建播放队列
    private boolean needsPlaylistRebuild() {
        // True when the player has no song, holds a song from another course, or has a queue whose
        // size differs from songList. playLesson then replaces the queue instead of dispatching
        // into it. Requires a loaded courseDetail.
        SongInfo currentSong = AudioPlayManager.getInstance().getCurrentSong();
        // This compares the number of playable songs of this course with the number of songs in
        // the player queue, so a queue holding only a single track is rebuilt.
        boolean clear = songList.size() != AudioPlayManager.getInstance().getPlayList().size();
        return currentSong == null || currentSong.getCourseId() != courseDetail.getId() || clear;
    }

    // The comment dialog opens only after learning has started; otherwise a toast asks the user to
    // learn first.
    private void onSelfScoreClick() {
        LogUtil.d(TAG, "onClickSelfScoreView");
        if (courseDetail != null && courseDetail.isStartLearn()) {
            showCommentDialog4();
        } else {
            ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.start_learn_then_comment));
        }
    }

    // Fetches the whole course detail by courseId under the request tag aduio:list and applies the
    // result on success.
    private void loadCourseDetail(int page, int count) {
        HttpRequestHelper.enqueue("aduio:list", courseApi.getAudioCourseDetailInfo(courseId),
                new HttpCallback2<AudioCourseDetailInfo>() {
                    @Override
                    public void onSuccess(AudioCourseDetailInfo dataResult) {
                        // Results that arrive after the activity has started finishing are
                        // dropped.
                        if (isFinishing()) {
                            return;
                        }

                        if (null != dataResult) {
                            // courseDetail is null only on the first load after initViews, so a
                            // page view is tracked once per reset rather than on every refresh.
                            if (courseDetail == null) {
                                trackPageView(dataResult);
                            }
                            // Stored before the checks below, so an offline or hidden course still
                            // replaces the previous detail.
                            courseDetail = dataResult;

                            if (dataResult.isOffline()) {
                                showEmptyMessage(getString(R.string.course_detail_course_invalid2));
                            } else if (!dataResult.isVisible()) {
                                showEmptyMessage(createNoPermissionText());
                            } else if (courseDetail != null && courseDetail.getSectionList() != null && courseDetail.getSectionList().isEmpty()) {
                                showEmptyMessage(getString(R.string.course_detail_course_none));
                            } else {
                                if (dataResult.getSectionList() != null
                                        && !dataResult.getSectionList().isEmpty()) {
                                    // The adapter, songList and lessonMap are replaced together,
                                    // so the ids in lessonMap match the sections now on screen.
                                    lessonAdapter.clearStatus();
                                    lessonAdapter.replaceItems(dataResult.getSectionList(), true);

                                    songList.clear();
                                    lessonMap.clear();
                                    buildSongList();
                                    // Runs after the rebuild, so currentLessonId is taken again
                                    // from the player for the freshly loaded course.
                                    syncPlayingState();
                                }

                                // The refresh indicator is closed before binding, and it is closed
                                // for a loaded course even when the section list was null.
                                listView.finishRefresh(false);

                                bindCourseInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(HttpCode httpCode) {
                        if (isFinishing()) {
                            return;
                        }
                        // On failure the list shows its error state, and the previous detail stays
                        // in place.
                        listView.finishRefreshWithError();
                    }
                });
    }

    // If this course is already casting, opens the remote control. Otherwise it requests the media
    // item for type 5 and this course, and opens the device search only when that request
    // succeeds.
    private void onTvScreenClick() {
        if (isRemotePlaying()) {
            RemoteControlActivity.launch(this, true);
        } else {
            PrirevioScreenPlayUtils.getMediaBean(5, courseId, this, new PrirevioScreenPlayUtils.ResultCallBack() {
                @Override
                public void resultCallBack(boolean success, MeidaListBean mediaItem) {
                    if (success) {
                        Intent intent = new Intent(AudioStudyListActivity.this, SearchMonitorActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    // Reports the click, then offers chat and circle sharing for the course page. The link carries
    // the sharer's user id, which is empty for a logged-out user.
    private void shareCourse() {
        if (courseDetail != null) {
            trackBuyClick();

            shareHelper = new WeChatShareHelper(this);
            LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
            final String shareUrl = ApiConfig.getInstance().getZUrl() + "/wechat/course/detail/" + courseDetail.getId() +
                    "?share_ucid=" + (loginInfo == null ? "" : loginInfo.getUser().getId());
            final StringBuilder title = new StringBuilder()
                    .append("我正在示例课苑学习【")
                    .append(courseDetail.getTitle())
                    .append("】，邀请你一起学习！");
            final StringBuilder desc = new StringBuilder()
                    .append(TextUtils.isEmpty(courseDetail.getIntroduction()) ? "" : courseDetail.getIntroduction());
            // Both targets use the sized cover as the thumbnail, or the launcher icon when there
            // is no cover. The chat share carries the introduction, and the circle share an empty
            // description.
            shareHelper.showShareDialog(new WeChatShareHelper.ShareListener() {
                @Override
                public void onWeChatShare() {
                    trackShareClick(0);
                    if (TextUtils.isEmpty(courseDetail.getCoverUrl2())) {
                        shareHelper.sendWebpageWithResourceThumb(false,
                                shareUrl, R.mipmap.ic_launcher_m, "png",
                                title.toString(), desc.toString());
                    } else {
                        String thumbUrl = ImageUrlManager.getInstance()
                                .toSizedUrl(ImagePathType.DEFAULT_SIZE, courseDetail.getCoverUrl2());
                        shareHelper.sendWebpageWithUrlThumb(false,
                                shareUrl, thumbUrl,
                                title.toString(), desc.toString());
                    }
                }

                @Override
                public void onCircleShare() {
                    trackShareClick(1);
                    if (TextUtils.isEmpty(courseDetail.getCoverUrl2())) {
                        shareHelper.sendWebpageWithResourceThumb(true,
                                shareUrl, R.mipmap.ic_launcher_m, "png",
                                title.toString(), "");
                    } else {
                        String thumbUrl = ImageUrlManager.getInstance()
                                .toSizedUrl(ImagePathType.DEFAULT_SIZE, courseDetail.getCoverUrl2());
                        shareHelper.sendWebpageWithUrlThumb(true,
                                shareUrl, thumbUrl,
                                title.toString(), "");
                    }
                }
            });
        }
    }

    // Only logged-in users with a loaded detail get the dialog, which is given the stars, a
    // maximum of 5 and the lecturer info. On submit the score is stored through submitScore, and
    // then another level 100 event is posted; that event is also a no-op here because the score
    // already matches.
    private void showCommentDialog4() {
        if (!LoginManager.getInstance().needLogin()) {
            LogUtil.d(TAG, "showCommentDialog");
            if (courseDetail != null) {
                CourseCommentDialog dialog = new CourseCommentDialog(this);
                dialog.show2(courseDetail.getStars(), 5,
                        courseId, courseDetail.getLecturerAvater(),
                        courseDetail.getLecturerName(), courseDetail.getLecturerJumpUserId(),
                        new CourseCommentDialog.OnScoreSubmitListener() {
                            @Override
                            public void onSubmit(float score) {
                                LogUtil.d(TAG, "showCommentDialog(), onSubmit, myScore=" + score);
                                submitScore(score);
                                EventBusKt.postEvent(new RatioEvent(100).setRatio(score));
                            }
                        });
                dialog.show();
            }
        }
    }

    // The percent and duration passed in are not used; the progress is recomputed from the
    // player's own position.
    @Override
    public void onProgressUpdate(int percent, int duration) {
        updateLessonProgress();
    }

    // Reports the click, then refuses lessons that have no URL. While this course is casting, it
    // only moves the cast to the lesson. Otherwise, unless the lesson is already playing, it saves
    // the current song's progress, marks the lesson as last played, plays it and redraws. In every
    // playable case it opens the player page with request code 10001.
    @Override
    public void onItemSelected(int sectionId, int lessonId, boolean playSingle) {
        trackPlayClick();

        AudioLessonInfo lesson = lessonMap.get(lessonId);
        // 课件为空、课件地址等于空即无法播放，提示用户
        if (lesson == null || TextUtils.isEmpty(lesson.getUrl())) {
            ToastUtil.showToast("音频无法播放");
            return;
        }

        if (isRemotePlaying()) {
            PrirevioScreenPlayUtils.posintionInPlayInfo(lessonId);
            return;
        }

        if (!isPlayingLesson(lessonId)) {
            // Saves the progress of the song that was playing before the switch, while the player
            // still reports its position.
            updateLessonProgress();
            markLastPlayed(lessonId);
            playLesson(lessonId, playSingle);
            lessonAdapter.notifyDataSetChanged();
        }
        AudioPlayManager.getInstance().clearBookId();
        // Request code 10001 is matched in onActivityResult to reload the list when the player
        // page returns.
        routeToPath("zhidao://zhidaovip.com/audio/player")
                .requestCode(10001)
                .navigate(this);
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    // The title bar stays hidden until showEmptyMessage needs it.
    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle style) {
        titleBarStyle = style;
        style.setTitleTextView("课程详情");
        titleBarStyle.setVisibility(View.GONE);
    }

    @Override
    public void onPlayListChanged(List<SongInfo> list) {
    }

    // A pull always starts again from page 1.
    @Override
    public void onPullRefresh() {
        loadCourseDetail(1, pageSize);
    }

    @Override
    public void onRelease() {
    }

    // Reports the bought state through this ChannelPageState method. Requires a loaded
    // courseDetail.
    @Override
    public boolean isRefreshing() {
        return courseDetail.isBuyOrNot();
    }

    // Reports whether the course is free.
    @Override
    public boolean hasNextPage() {
        return isFreeCourse();
    }

    // Reports the limit-enjoy flag, and false when the course has no offer info. Requires a loaded
    // courseDetail.
    @Override
    public boolean isEmpty2() {
        if (courseDetail.getCourseLimitEnjoy() != null) {
            return courseDetail.getCourseLimitEnjoy().isLimitEnjoy();
        }

        return false;
    }

    // Returns the highlighted lesson id, or -1 when none is highlighted.
    @Override
    public int getPageCount() {
        return currentLessonId;
    }

    public void setCurrentLessonId(int lessonId) {
        currentLessonId = lessonId;
    }

    // Reacts only to songs of this course. State 4 marks the song as last played and current.
    // State 6 clears the highlight unless the song just reported under state 7 was the final entry
    // of songList. State 7 records whether the song is that final entry.
    @Override
    public void onSongChanged(int playbackState, SongInfo song) {
        if (isFinishing()) {
            return;
        }

        if (courseDetail != null && courseDetail.getId() == song.getCourseId()) {
            if (playbackState == 4) {
                isLastTrack = false;

                markLastPlayed(song.getId());
                setCurrentLessonId(song.getId());

                lessonAdapter.notifyDataSetChanged();
            } else if (playbackState == 6) {
                if (!isLastTrack) {
                    // 清楚上次播放标记
                    setCurrentLessonId(-1);

                    lessonAdapter.notifyDataSetChanged();
                }
            } else if (playbackState == 7) {
                // Example: songList ids are 11, 12 and 13, and state 7 arrives for 13. isLastTrack
                // becomes true, so the following state 6 leaves 13 highlighted.
                isLastTrack = song.getId() == songList.get(songList.size() - 1).getId();
                if (isLastTrack) {
                    lessonAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Count 3 tracks the page view again; trackPageView does nothing when no detail is loaded.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountActionEvent(ToggleEvent event) {
        switch (event.getCount()) {
            case 3:
                trackPageView(courseDetail);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 播放页返回时立刻刷新
        if (requestCode == 10001) {
            if (null != listView) {
                listView.resetAndRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.al_back) {
            finish();
        } else if (viewId == R.id.al_share) {
            if (courseDetail != null) {
                shareCourse();
            }
        } else if (viewId == R.id.al_base_info) {
            openCourseDetail();
        } else if (viewId == R.id.al_buy_bar) {
            openBuyOrder();
        } else if (viewId == R.id.alh_action) {
            // Acts only when the player is not active for this course; otherwise the tap does
            // nothing.
            if (!isPlayerActive()) {
                trackPlayClick();

                int lessonId = -1;
                // Once learning has started, the last-played lesson is chosen. If there is none,
                // or learning has not started, the first lesson of the first section is used when
                // that section has lessons.
                if (courseDetail.isStartLearn()) {
                    // 获取之前播放或者结束记录
                    lessonId = findLastPlayedId();
                }
                if (lessonId == -1 && !courseDetail.getSectionList().isEmpty() &&
                        courseDetail.getSectionList().get(0).getVoiceArticleList() != null &&
                        !courseDetail.getSectionList().get(0).getVoiceArticleList().isEmpty()) {
                    // 默认取第一个
                    lessonId = courseDetail.getSectionList().get(0).getVoiceArticleList().get(0).getId();
                }

                // Marking learning as started turns the button text into 继续播放 before the player
                // page opens.
                courseDetail.setStartLearn(true);
                updateActionButton();

                markLastPlayed(lessonId);
                playLesson(lessonId, false);
                lessonAdapter.notifyDataSetChanged();
                AudioPlayManager.getInstance().clearBookId();
                routeToPath("zhidao://zhidaovip.com/audio/player")
                        .requestCode(10001)
                        .navigate(this);
            }
        } else if (v.getId() == R.id.al_tv_screen) {
            // Hides the one-time tip once the button is used.
            findViewById(R.id.img_tips).setVisibility(View.GONE);
            onTvScreenClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id may arrive as an int or a string extra; the string is parsed through
        // TimeFormatter.toInt.
        courseId = getIntent().getIntExtra("courseId", -1);
        if (courseId == -1) {
            String string = getIntent().getStringExtra("courseId");
            courseId = TimeFormatter.toInt(string);
        }

        setContentView(R.layout.activity_audio_study_list);

        courseApi = RetrofitUtil.createService(CourseApiService.class);

        initViews();
        // This activity is the list's refresh listener, and its refresh callbacks load the course
        // detail.
        listView.resetAndRefresh();

        // These registrations are undone in onDestroy; otherwise the player and the event bus
        // would keep calling a destroyed activity.
        AudioPlayManager.getInstance().addPlaybackListener(this);
        AudioPlayManager.getInstance().addProgressListener(this);
        EventBusKt.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayManager.getInstance().removePlaybackListener(this);
        AudioPlayManager.getInstance().removeProgressListener(this);
        EventBusKt.unregister(this);
        if (null != tipDialog) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        // The voice_course_refresh title resets the views and reloads the course.
        if (event.getTitle() == "voice_course_refresh") {
            initViews();
            listView.resetAndRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOfCourseComment(RatioEvent event) {
        LogUtil.d(TAG, "onCourseCommentEvent()， type=" + event.getLevel());
        // Level 100 copies a changed self-score and rebinds. Level 101 sets the learning-started
        // flag. Level 102 opens the comment dialog, but only when this activity is on top of the
        // stack and comments are enabled.
        switch (event.getLevel()) {
            case 100:
                // 自评改变，刷新底部评分view
                if (courseDetail != null && courseDetail.isEnableComment()) {
                    LogUtil.d(TAG, "onCourseCommentEvent(), myScore=" + event.getRatio());
                    if (courseDetail.getCommentInfo().myScore != event.getRatio()) {
                        courseDetail.getCommentInfo().myScore = event.getRatio();
                        bindCourseInfo();
                    }
                }
                break;
            case 101:
                // 页头学习状态改变，刷新状态
                if (courseDetail != null) {
                    LogUtil.d(TAG, "onCourseCommentEvent(), isStartLearn=" + event.isEnabled());
                    courseDetail.setStartLearn(event.isEnabled());
                }
                break;
            case 102:
                // 请求评分
                if (ActivityStack.isTop(this)) {
                    if (courseDetail != null && courseDetail.isEnableComment()) {
                        LogUtil.d(TAG, "onCourseCommentEvent(), showCommentDialog");
                        showCommentDialog4();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent first makes later getIntent calls see the new extras. Only the int
        // extra is read here, defaulting to the current id.
        setIntent(intent);
        courseId = getIntent().getIntExtra("courseId", courseId);
        initViews();
        listView.resetAndRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player holds a reference to this activity only between onResume and onPause.
        AudioPlayManager.getInstance().setActivity(null);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        loadCourseDetail(page, pageSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayManager.getInstance().setActivity(this);
        boolean needLogin = LoginManager.getInstance().needLogin();
        if (needLogin) {
            // Shown again for logged-out users only when it is not already added, which avoids
            // adding the fragment twice; it is dismissed after a login.
            if (null != tipDialog && !tipDialog.isAdded()) {
                tipDialog.show(getSupportFragmentManager());
            }
        } else {
            if (null != tipDialog) {
                tipDialog.dismiss();
            }
        }
    }

    @Override
    public void showEmptyMessage(CharSequence msg) {
        // The page normally hides its title bar, so the bar is shown here to give the empty
        // message a visible title.
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showEmptyMessage(msg);
    }

}
