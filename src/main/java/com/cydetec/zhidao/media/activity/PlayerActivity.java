/*
 * Full-screen audio player screen that drives the shared AudioPlayManager singleton for either a
 * course's audio or an e-book's narration; an empty or missing "bookId" intent extra selects
 * course mode, otherwise book mode. Button clicks and seek-bar drags go through onClick and
 * seekListener to the manager, while the manager's playback and progress callbacks, registered
 * only between onResume and onPause, push state back into the views. Every seek is wrapped by
 * syncPause, then syncPlay or syncStop, so VideoEventTracker sees the position before and after
 * the jump. The screen also opens comment dialogs, the transcript page, and TV casting through
 * PrirevioScreenPlayManager.
 */
package com.cydetec.zhidao.media.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.util.StatusBarUtil;
import com.cydetec.zhidao.bean.course.AudioCourseDetailInfo;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.tvscreen.MeidaListBean;
import com.cydetec.zhidao.bean.tvscreen.PlayerListBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.book.util.BookCatalogPlayer;
import com.cydetec.zhidao.book.util.BookUtils;
import com.cydetec.zhidao.common.view.loadingview.LoadingIndicatorView;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.projectionscreen.activity.RemoteControlActivity;
import com.cydetec.zhidao.projectionscreen.activity.SearchMonitorActivity;

import app.audio2.AudioPlayManager;
import app.audio2.PlayerConfig;
import app.base2.ActivityStack;
import app.base2.BaseActivity;
import book.callback.EBookDetailCallback;
import app.share.ClickUtil;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.share.TimeFormatter;
import app.net.ApiConfig;
import app.dialog3.CommonDialog;
import app.display.DisplayUtil;
import ebook.detail.EBookDetailItem;
import app.event.EventBusKt;
import app.event.RatioEvent;
import app.event.ToggleEvent;
import floatwindow.FloatWindowPermission;
import app.image2.ImageLoader2;
import app.player.PlayerFunctionDialog;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayUtils;
import com.cydetec.zhidao.projectionscreen.PrirevioScreenPlayManager;
import com.cydetec.common.ui.utils.ToastUtil;
import video.event.VideoEventTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 音频播放类型：
 * 1、课程；
 * 2、电子书籍；
 */
@Route(value = {"zdapp://zhidao/audio/player", "zhidao://zhidaovip.com/audio/player"}, desc = "星知学堂-音频播放")
public class PlayerActivity extends BaseActivity
        implements PlayerFunctionDialog.PlayerMenuListener,
        View.OnClickListener, AudioPlayManager.PlaybackListener,
        AudioPlayManager.ProgressListener2 {
    private final String TAG = PlayerActivity.class.getSimpleName();
    private ImageView backgroundView;
    private ImageView closeView;
    private ImageView photoView;
    private TextView titleView;
    private SeekBar seekBar;
    private TextView positionView;
    private TextView durationView;
    private PlayerFunctionDialog speedDialog;
    private PlayerFunctionDialog playListDialog;
    /**
     * 加载指示器;
     */
    private LoadingIndicatorView loadingView;
    // True while the user drags the seek bar or a breakpoint seek is pending; onProgressUpdate
    // skips updates while it is set so the thumb is not pulled back under the finger.
    private boolean seeking = false;
    private float speed = 1.0f;

    /**
     * 拖动监听;
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for programmatic setProgress calls, so the position label
            // always matches the thumb.
            positionView.setText(TimeFormatter.formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Set before saving so progress callbacks arriving during the drag are ignored.
            seeking = true;
            savePosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // Reported before seekTo so the tracker receives the position from before the jump;
            // the returned flag records whether audio was playing at that moment.
            boolean pause = syncPause();
            // The seek bar works in the manager's own position units, because onProgressUpdate
            // sets its max to the manager's duration and its progress to the manager's progress.
            AudioPlayManager.getInstance().seekTo(seekBar.getProgress(), true);

            // If audio was playing, syncPlay reports a stop event at the new position; otherwise
            // syncStop reports a play-start event at it.
            if (pause) {
                syncPlay();
            } else {
                syncStop();
            }
            refreshPosition();
            reportAction("seek");
        }
    };
    private LinearLayout speedLayout;
    private ImageView rewindView;
    private ImageView forwardView;
    private TextView listView;
    private ImageView previousView;
    private ImageView pauseView;
    private ImageView nextView;
    /**
     * 文高;
     */
    private TextView ebookTipView;
    private TextView commentView;
    /**
     * 存储一份进度的拷贝;
     */
    private int savedPosition = -1;
    // Clamped target position computed by offsetPosition or refreshPosition, always within 0 to
    // the current song's duration once computed; -1 after savePosition clears it.
    private int seekPosition = -1;
    // Playback rates offered by the speed dialog; onFunctionSelected uses the dialog's chosen
    // index directly into this array, so index 2 gives 1.5f.
    private static final float[] SPEED_OPTIONS = {1f, 1.25f, 1.5f, 2f};
    private TextView speedText;
    /**
     * 阴影;
     */
    private ImageView bookShadowView;
    /**
     * 电子书籍的书籍id;
     */
    private String bookId = "";
    /**
     * 书籍目录弹窗;
     */
    private BookCatalogPlayer ebookHelper;

    @Override
    public void onSongSelected(int index) {
        // The index refers to the manager's current play list, so the dialog's rows must follow
        // the same order.
        SongInfo song = AudioPlayManager.getInstance().getPlayList().get(index);
        AudioPlayManager.getInstance().dispatch(song, "user changeSongSelect");
    }

    @Override
    public void onProgressUpdate(int progress, int duration) {
        if (seeking) {
            return;
        }
        // Max and the duration label are rewritten only when the duration changes, not on every
        // tick.
        if (seekBar.getMax() != duration) {
            seekBar.setMax(duration);
            durationView.setText(TimeFormatter.formatTime(duration));
        }
        seekBar.setProgress(progress);
        positionView.setText(TimeFormatter.formatTime(progress));
    }

    @Override
    public void onFunctionSelected(int index) {
        // Stored locally as well so updateSongInfo and the speed label agree; refreshPlayerState
        // then rereads the rate from the manager.
        speed = SPEED_OPTIONS[index];
        AudioPlayManager.getInstance().setSpeed2(SPEED_OPTIONS[index]);
        refreshPlayerState();
    }

    public void updateSongInfo(SongInfo song) {
        if (song == null) {
            return;
        }
        ImageLoader2.loadImage(hostContext, song.getCoverUrl(), R.mipmap.icon_media_player_pic, R.mipmap.icon_media_player_pic, photoView);
        // Rate is reread from the manager each time so a change made elsewhere shows here; any
        // rate above 1 is shown as, for example, "1.5 x", and 1 shows the plain label.
        speed = AudioPlayManager.getInstance().getSpeed();
        titleView.setText(song.getTitle());
        durationView.setText(TimeFormatter.formatTime(song.getDuration()));
        if (speed > 1f) {
            speedText.setText(speed + " x");
        } else {
            speedText.setText("倍速");
        }
        // Picking a new song closes an open play-list dialog so it does not stay over the changed
        // title.
        if (null != playListDialog && playListDialog.isShowing()) {
            playListDialog.dismiss();
        }
    }

    @Override
    public void onPlayListChanged(List<SongInfo> plays) {
        dismissDialogs();
    }

    @Override
    public void onSongChanged(int state, SongInfo song) {
        // State values 4, 5 and 6 re-enable seeking, hide the loading indicator and sync the pause
        // button.
        if (state == 4 || state == 5 || state == 6) {
            this.seekBar.setEnabled(true);
            loadingView.hide();
            pauseView.setSelected(AudioPlayManager.getInstance().isPlaying());
        } else if (state == 7) {
            this.seekBar.setEnabled(true);
            this.seekBar.setProgress(this.seekBar.getMax());
            loadingView.hide();
            pauseView.setSelected(AudioPlayManager.getInstance().isPlaying());
        } else if (state == 1) {
            this.seekBar.setEnabled(false);
            updateSongInfo(song);
            loadingView.show();
        } else if (state == 8) {
            loadingView.hide();
            this.seekBar.setEnabled(false);
            pauseView.setSelected(AudioPlayManager.getInstance().isPlaying());
            this.seekBar.setProgress(0);
        } else if (state == -1) {
            this.seekBar.setEnabled(false);
            loadingView.hide();
            ToastUtil.showToast("加载失败~~~");
            pauseView.setSelected(AudioPlayManager.getInstance().isPlaying());
            this.seekBar.setProgress(0);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickUtil.isFastClick()) {
            return;
        }
        /**
         * 点击暂停，就强制停止列表或者文稿;
         */
        if (v.getId() == R.id.function_pause_iv) {
            dismissDialogs();
            AudioPlayManager.getInstance().playCurrent();
        }
        if (v.getId() == R.id.close_tv) {
            finish();
        }
        if (!NetworkUtil2.isConnected()) {
            ToastUtil.showToast("网络连接失败~");
            return;
        }
        // While the loading indicator is visible, every remaining control is ignored.
        if (!loadingView.ismDismissed()) {
            return;
        }

        int i = v.getId();
        boolean pause;
        if (i == R.id.function_speed_lin) {
            if (speedDialog.isShowing()) {
                return;
            }
            speedDialog.show();
        } else if (i == R.id.media_list_tv) {
            // In course mode the list button shows the play-list dialog; in book mode it loads and
            // shows the book catalog for bookId.
            if (TextUtils.isEmpty(bookId)) {
                if (playListDialog.isShowing()) {
                    return;
                }
                dismissDialogs();
                playListDialog.show();
            } else {
                if (ebookHelper != null) {
                    ebookHelper.loadCatalogAndShow(bookId);
                }
            }
        } else if (i == R.id.function_rew_iv) {
            // Save, offset and report happen before the actual rewind so seekPosition holds the
            // clamped target computed from the old position.
            savePosition();
            // Rewind target is 15000 less than the saved position, clamped at 0 by offsetPosition.
            offsetPosition(-15 * 1000);
            reportAction("seek");
            pause = syncPause();
            AudioPlayManager.getInstance().rewind();
            if (pause) {
                syncPlay();
            } else {
                syncStop();
            }
        } else if (i == R.id.function_ff_iv) {
            savePosition();
            // Fast-forward target is 15000 more than the saved position, clamped to the song's
            // duration by offsetPosition.
            offsetPosition(15 * 1000);
            reportAction("seek");
            pause = syncPause();
            AudioPlayManager.getInstance().fastForward();
            if (pause) {
                syncPlay();
            } else {
                syncStop();
            }
        } else if (i == R.id.function_previous_iv) {
            // Reported before switching so the tracker gets the outgoing song's id and position.
            reportAction("previous");
            dismissDialogs();
            AudioPlayManager.getInstance().playPreviousSong();
        } else if (i == R.id.function_next_iv) {
            reportAction("next");
            dismissDialogs();
            AudioPlayManager.getInstance().playNextSong();
        } else if (i == R.id.media_wengao_tv) {
            // Transcript and comment buttons first send a logged-out user to LoginActivity instead
            // of acting.
            if (LoginManager.getInstance().needLogin()) {
                Intent intent = new Intent(hostContext, LoginActivity.class);
                startActivity(intent);
            } else {
                SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
                if (song == null) {
                    return;
                }
                int id = song.getCourseId();
                int song_iid = song.getSongId();
                String url;
                // Transcript URL combines course id and song id; for course 12 and song 34 it is
                // the configured base followed by "/wechat/article/12/34".
                url = ApiConfig.getInstance().getZUrl() + "/wechat/article/" + id + "/" + song_iid;
                routeToPath("zdapp://zhidao/web/index")
                        .with("openUrl", url)
                        .with("WEB_TITLE", "文稿")
                        .navigate(PlayerActivity.this);
            }
        } else if (i == R.id.media_comment_tv) {
            if (LoginManager.getInstance().needLogin()) {
                Intent intent = new Intent(hostContext, LoginActivity.class);
                startActivity(intent);
            } else {
                openComment();
            }


        } else if (i == R.id.ll_close) {//小电视
            // Closing the TV panel restores the normal controls and ends both the remote playback
            // and the connection.
            findViewById(R.id.ll_tv_screen).setVisibility(View.GONE);
            findViewById(R.id.ll_play_group).setVisibility(View.VISIBLE);
            PrirevioScreenPlayManager.getInstance().stopPlay();
            PrirevioScreenPlayManager.getInstance().stopConnect();
        } else if (i == R.id.ll_more) {//小电视上面的更多
            startActivity(new Intent(PlayerActivity.this, RemoteControlActivity.class));
        } else if (i == R.id.al_tv_screen) {//投屏
            findViewById(R.id.img_tips).setVisibility(View.GONE);
            // When not yet casting, local playback is toggled off with playByUser before the
            // casting search starts; when already casting, the remote-control screen opens
            // instead.
            if (!isCastingToTv()) {
                if (AudioPlayManager.getInstance().isPlaying()){
                    //先暂停播放
                    AudioPlayManager.getInstance().playByUser();
                }
                openTvScreen();
            } else {
                RemoteControlActivity.launch(this,isCastingToTv());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built and unregistered in onDestroy, so ToggleEvent and
        // RatioEvent are delivered for the activity's whole lifetime.
        EventBusKt.register(this);
        StatusBarUtil.applyStatusBar(this);
        setContentView(R.layout.activity_player);
        // Must be read before initView, because updateCommentView, initBookCover and
        // scheduleBreakpointSeek all branch on bookId.
        bookId = getIntent().getStringExtra("bookId");
        initView();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Audio that is still playing keeps running after the screen closes; otherwise the service
        // is paused and the player released.
        super.onDestroy();
        if (!AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().pauseService();
            AudioPlayManager.getInstance().stopAndRelease();
        }
        EventBusKt.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleEvent event) {
        // Only a ToggleEvent with count 11 closes this screen.
        if (event.getCount() == 11) {
            finish();
        }
    }

    /**
     * 评论课程事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOfCourseComment(RatioEvent event) {
        LogUtil.d(TAG, "onCourseCommentEvent(), type=" + event.getLevel());
        // Level 102 shows the rating dialog, but only when this activity is on top and the course
        // allows comments; the dialog's own submit posts level 100, which this handler ignores.
        if (event.getLevel() == 102) {
            AudioCourseDetailInfo courseDetailInfo = AudioPlayManager.getInstance().getCourseInfo();
            if (ActivityStack.isTop(this) && courseDetailInfo != null && courseDetailInfo.isEnableComment()) {
                LogUtil.d(TAG, "onCourseCommentEvent(), showCommentDialog");
                showCommentDialog2(courseDetailInfo.getStars(), courseDetailInfo.getId(), courseDetailInfo.getLecturerAvater(), courseDetailInfo.getLecturerName(), courseDetailInfo.getLecturerJumpUserId());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Callbacks are removed here and added again in onResume, so a paused screen receives no
        // playback or progress updates.
        AudioPlayManager.getInstance().removePlaybackListener(this);
        AudioPlayManager.getInstance().removeProgressListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayManager.getInstance().addPlaybackListener(this);
        AudioPlayManager.getInstance().addProgressListener(this);
        if (!NetworkUtil2.isConnected()) {
            loadingView.hide();
            ToastUtil.showToast("网络连接失败~");
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
            // The loading indicator is shown only when the manager's duration is 2 or 3; any other
            // value hides it.
            if (1 < AudioPlayManager.getInstance().getDuration() &&
                    AudioPlayManager.getInstance().getDuration() < 4) {
                loadingView.show();
            } else {
                loadingView.hide();
            }
        }
        // Refreshing after the listeners are added catches state changes that happened while the
        // screen was paused.
        refreshPlayerState();
        // Shown on every resume until the overlay permission is granted; a RuntimeException while
        // building the dialog is only logged.
        if (!FloatWindowPermission.getInstance().hasPermission(hostContext)) {
            try {
                CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
                builder.setTitle2("悬浮窗权限未开启");
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.setContent("你的手机没有授权悬浮窗权限，音频悬浮窗功能将无法正常使用");
                builder.setConfirmButton("去开启", () -> {
                    requestOverlayPermission();
                });
                builder.create().show();
            } catch (RuntimeException e) {
                LogUtil.w(TAG, e.getMessage(), e);
            }
        }
        //更新界面
        if (isCastingToTv()) {
            findViewById(R.id.ll_tv_screen).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_play_group).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_tv_screen).setVisibility(View.GONE);
            findViewById(R.id.ll_play_group).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        backgroundView = findView(R.id.media_bac_iv);
        closeView = findView(R.id.close_tv);
        photoView = findView(R.id.photo_iv);
        titleView = findView(R.id.title_tv);
        bookShadowView = findView(R.id.iv_book_shadow);
        seekBar = findView(R.id.player_function_seek_bar);
        positionView = findView(R.id.player_function_position);
        durationView = findView(R.id.player_function_duration);
        loadingView = findView(R.id.loading_indicatorview);
        /* 倍速;*/
        speedText = findView(R.id.speed_text);
        speedLayout = findView(R.id.function_speed_lin);
        rewindView = findView(R.id.function_rew_iv);
        forwardView = findView(R.id.function_ff_iv);
        previousView = findView(R.id.function_previous_iv);
        pauseView = findView(R.id.function_pause_iv);
        nextView = findView(R.id.function_next_iv);
        listView = findView(R.id.media_list_tv);
        /* 文稿;*/
        ebookTipView = findView(R.id.media_wengao_tv);
        /* 评论;*/
        commentView = findView(R.id.media_comment_tv);
        // The second constructor argument makes this instance the play-list dialog; both dialogs
        // report choices back to this activity through onSongSelected or onFunctionSelected.
        speedDialog = new PlayerFunctionDialog(hostContext);
        playListDialog = new PlayerFunctionDialog(hostContext, true);

        closeView.setOnClickListener(this);
        playListDialog.setListener(this);
        speedDialog.setListener(this);
        rewindView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        pauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        listView.setOnClickListener(this);
        ebookTipView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        findViewById(R.id.al_tv_screen).setOnClickListener(this);
        findViewById(R.id.ll_close).setOnClickListener(this);//点击x关闭小电视
        findViewById(R.id.ll_more).setOnClickListener(this);

        // Runs before initPlayback, so comment and casting views are set from whatever course or
        // book detail the manager holds at creation.
        updateCommentView();
        initPlayback();
    }

    private void updateCommentView() {
        if (null != commentView) {
            if (TextUtils.isEmpty(bookId)) {
                // Values come from the manager's course detail when present, otherwise from the
                // manager's own comment flag and score.
                AudioCourseDetailInfo courseDetailInfo = AudioPlayManager.getInstance().getCourseInfo();
                boolean isEnableComment;
                float score;
                if (courseDetailInfo != null) {
                    isEnableComment = courseDetailInfo.isEnableComment();
                } else {
                    isEnableComment = AudioPlayManager.getInstance().isCommentEnabled();
                }
                if (courseDetailInfo != null) {
                    score = courseDetailInfo.getScore();
                } else {
                    score = AudioPlayManager.getInstance().getScore();
                }
                //“投屏”是在音频课程，且课程免费或已购买的情况下才展示的功能
                findViewById(R.id.al_tv_screen).setVisibility(courseDetailInfo != null && courseDetailInfo.isFreeOrHasBuy() ? View.VISIBLE : View.GONE);

                // The casting tip is shown once per install: the preference is set to true the
                // first time a free or purchased course opens.
                if (courseDetailInfo != null && courseDetailInfo.isFreeOrHasBuy() && !PreferenceHelper.getInstance().getBoolean("tv_screen_show", false)){
                    PreferenceHelper.getInstance().putBoolean("tv_screen_show", true);
                    findViewById(R.id.img_tips).setVisibility(View.VISIBLE);
                }
                if (isEnableComment) {
                    commentView.setVisibility(View.VISIBLE);
                    // A score above 0 is shown as its number; 0 or below shows the no-score text.
                    commentView.setText(score > 0 ? String.valueOf(score) : ScreenUtil2.getContext().getString(R.string.no_comment_score));
                    // Without course detail the comment view is shown but gets no click listener,
                    // since openComment needs that detail.
                    if (courseDetailInfo != null) {
                        commentView.setOnClickListener(this);
                    }
                } else {
                    commentView.setVisibility(View.GONE);
                }
            } else {
                updateEBookComment(AudioPlayManager.getInstance().getBookDetail());
            }
        }
    }

    /**
     * 初始化根据标识，隐藏播放信息;
     */
    private void initPlayback() {
        if (!TextUtils.isEmpty(bookId)) {
            // Book mode sets tracker session type 21 here and again in scheduleBreakpointSeek.
            VideoEventTracker.getInstance().setSessionType(21);
        }
        // The speed control is shown only on API levels above Marshmallow (24 and up).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            speedLayout.setVisibility(View.VISIBLE);
        } else {
            speedLayout.setVisibility(View.GONE);
        }
        positionView.setText("00:00");
        refreshPlayerState();
        initBookCover();
        // Runs last, after the cover and player state are set, because the delayed seek needs the
        // current song.
        scheduleBreakpointSeek();
    }

    /**
     * 设置断点续播;
     */
    private void scheduleBreakpointSeek() {
        if (!TextUtils.isEmpty(bookId)) {
            VideoEventTracker.getInstance().setSessionType(21);
            /* 断点秒;*/
            final int breakpoint = getIntent().getIntExtra("breakpoint", 0);
            /* 延迟跳转到断点;*/
            final PlayerActivity activity = this;
            // The 2000 ms delay gives the manager time to load the song; a breakpoint of 0 is
            // ignored by seekToBreakpoint.
            backgroundView.postDelayed(() -> {
                activity.seekToBreakpoint(breakpoint);
            }, 2 * 1000);
        }
    }

    /**
     * 保存进度;
     */
    private void savePosition() {
        try {
            // Both values are cleared first, so if reading the position throws, savedPosition
            // stays -1 instead of holding a stale value.
            seekPosition = -1;
            savedPosition = -1;
            /* 先清空;*/
            int position = AudioPlayManager.getInstance().getPosition();
            savedPosition = position;
        } catch (Exception ex) {
            LogUtil.w(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * 是否是第一首;
     */
    private boolean isFirstSong(SongInfo song) {
        // Songs are compared by id against the first play-list entry.
        SongInfo firstSong = AudioPlayManager.getInstance().getPlayList().get(0);
        if (song.getSongId() == firstSong.getSongId()) {
            return true;
        }
        return false;
    }

    /**
     * 是否是最后一首;
     */
    private boolean isLastSong(SongInfo song) {
        if (song == null) {
            return false;
        }
        int size = AudioPlayManager.getInstance().getPlayList().size();
        // Songs are compared by id against the last play-list entry; a null song counts as not
        // last.
        SongInfo lastSong = AudioPlayManager.getInstance().getPlayList().get(size - 1);
        if (song.getSongId() == lastSong.getSongId()) {
            return true;
        }
        return false;
    }

    private boolean isCastingToTv() {
        PlayerListBean bean = PrirevioScreenPlayManager.getInstance().getPlayerListBean();
        SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
        // Casting counts only when the screen manager has a player bean whose play id matches the
        // current song's course id and it reports a live connection.
        return bean != null && song != null && bean.getPlayId() == song.getCourseId() && PrirevioScreenPlayManager.getInstance().isHasConnect();
    }

    /**
     * 跳转到断点(秒);
     */
    private void seekToBreakpoint(int breakpoint) {
        if (breakpoint > 0) {
            // The flag is set before the jump so progress ticks do not move the bar; seekTo clears
            // it again.
            seeking = true;
            savePosition();
            seekTo(breakpoint);
        }
    }

    /**
     * 同步播放实现变相的播放功能;
     */
    private boolean syncPlay() {
        // Reports onStopEvent with the current position only while audio is playing and a song is
        // loaded; returns whether it reported.
        if (AudioPlayManager.getInstance().isPlaying()) {
            SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
            if (song == null) {
                return false;
            }
            int currentDuration = AudioPlayManager.getInstance().getPosition();
            VideoEventTracker.getInstance().onStopEvent(song.getSongId(), currentDuration);
            return true;
        }
        return false;
    }

    /**
     * 同步暂停实现变相的暂停功能;
     */
    private boolean syncPause() {
        // Reports onPauseEvent when playing with a loaded song and returns true; callers use the
        // result to choose syncPlay or syncStop after a seek.
        SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
        if (AudioPlayManager.getInstance().isPlaying() && song != null) {
            int currentDuration = AudioPlayManager.getInstance().getPosition();
            VideoEventTracker.getInstance().onPauseEvent(song.getSongId(), currentDuration);
            return true;
        }
        return false;
    }

    /**
     * 上报当前播放进度;
     */
    private void syncStop() {
        SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
        if (song == null) {
            return;
        }
        int currentDuration = AudioPlayManager.getInstance().getPosition();
        // Reports onPlayStarted with the current position whenever a song is loaded, whether or
        // not it is playing.
        VideoEventTracker.getInstance().onPlayStarted(currentDuration);
    }

    private void openComment() {
        LogUtil.d(TAG, "onClickCommentView");
        // Course mode needs course detail with comments enabled, and only free or purchased
        // courses open the dialog; others get a toast.
        if (TextUtils.isEmpty(bookId)) {
            AudioCourseDetailInfo courseDetailInfo = AudioPlayManager.getInstance().getCourseInfo();
            if (courseDetailInfo != null && courseDetailInfo.isEnableComment()) {
                if (courseDetailInfo.isFreeOrHasBuy()) {
                    showCommentDialog2(courseDetailInfo.getStars(), courseDetailInfo.getId(), courseDetailInfo.getLecturerAvater(), courseDetailInfo.getLecturerName(), courseDetailInfo.getLecturerJumpUserId());
                } else {
                    ToastUtil.showToast(ScreenUtil2.getContext().getString(R.string.buy_course_then_comment));
                }
            }
        } else {
            EBookDetailBean detailBean = AudioPlayManager.getInstance().getBookDetail();
            if (detailBean != null) {
                CourseCommentInfo info = detailBean.getCommentInfo();
                if (info != null && info.isEnableComment()) {
                    try {
                        // In book mode bookId must parse as an int to be used as the comment id; a
                        // non-numeric id only prints the stack trace and no dialog opens.
                        int courseId = Integer.parseInt(bookId);
                        CourseCommentDialog commentDialog = new CourseCommentDialog(this);
                        // The submitted score goes to submitEBookScore, which refetches the book
                        // detail.
                        commentDialog.showDialog(detailBean.getCommentInfo().stars, 20, courseId, "", "", 0L, true, score -> submitEBookScore(score));
                        commentDialog.show();
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 开启投屏功能
     */
    private void openTvScreen() {
        // Casting needs course detail; without it the click does nothing.
        if (AudioPlayManager.getInstance().getCourseInfo() == null) {
            return;
        }
        PrirevioScreenPlayUtils.getMediaBean(5, AudioPlayManager.getInstance().getCourseInfo().getId(), this, new PrirevioScreenPlayUtils.ResultCallBack() {
            @Override
            public void resultCallBack(boolean success, final MeidaListBean media) {
                //音频详情获取成功之后再进行下一步
                if (!success) {
                    return;
                }
                // On success the current song's id is stored as the start position before the
                // device search screen opens; on failure nothing happens.
                PrirevioScreenPlayUtils.setPositionInPreBean(AudioPlayManager.getInstance().getCurrentSong().getSongId());
                Intent intent = new Intent(PlayerActivity.this, SearchMonitorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转拖拽;
     */
    private void seekTo(int position) {
        seeking = false;
        SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
        if (song == null) {
            return;
        }
        int duration = song.getDuration();
        // Input is in seconds; 30 becomes 30000 and is applied only if below the song's duration,
        // so a breakpoint at or past the end is ignored.
        int milli = position * 1000;
        if (milli < duration) {
            boolean pause = syncPause();
            AudioPlayManager.getInstance().seekTo(milli, true);
            if (pause) {
                syncPlay();
            } else {
                syncStop();
            }
            refreshPosition();
            reportAction("seek");
        }
    }

    /**
     * 电子书籍相关;
     */
    private void initBookCover() {
        bookShadowView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bookId)) {
            ebookHelper = new BookCatalogPlayer(this);
            ViewGroup.LayoutParams params = photoView.getLayoutParams();
            // Book covers use a fixed taller size, 191 by 280 dp in pixels, instead of the
            // layout's default.
            params.width = DisplayUtil.dpToPx(95.5f * 2);
            params.height = DisplayUtil.dpToPx(140f * 2);
            photoView.setLayoutParams(params);
            bookShadowView.setVisibility(View.VISIBLE);
            // Book mode hides the transcript button and shows the cover shadow.
            ebookTipView.setVisibility(View.GONE);
        }
    }

    private void updateEBookComment(EBookDetailBean detailBean) {
        // A null detail leaves the comment view unchanged; a detail without enabled comments hides
        // it.
        if (detailBean != null) {
            CourseCommentInfo info = detailBean.getCommentInfo();
            if (info != null && info.isEnableComment()) {
                float score = info.score;
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(
                        score > 0 ? String.valueOf(score) : ScreenUtil2.getContext().getString(R.string.no_comment_score));
                commentView.setOnClickListener(this);
            } else {
                commentView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshPosition() {
        try {
            SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
            // Sets seekPosition to the manager's current position clamped to 0 and the song
            // duration; any exception is logged and the clamping stops where it failed.
            seekPosition = Math.max(0, (seekPosition = AudioPlayManager.getInstance().getPosition()));
            seekPosition = Math.min(song.getDuration(), seekPosition);
        } catch (Exception ex) {
            LogUtil.w(TAG, ex.getMessage(), ex);
        }
    }

    private void offsetPosition(int offset) {
        try {
            SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
            // Target equals savedPosition plus offset, clamped: saved 10000 with -15000 gives 0,
            // and saved 50000 with +15000 on a 60000 song gives 60000.
            seekPosition = Math.max(0, (seekPosition = savedPosition + offset));
            seekPosition = Math.min(song.getDuration(), seekPosition);
        } catch (Exception ex) {
            LogUtil.w(TAG, ex.getMessage(), ex);
        }
    }

    private void showCommentDialog2(List<CourseCommentInfo.Star> stars, int courseId, String avater, String name, long jumpUserId) {
        // Logged-out users get no dialog here.
        if (!LoginManager.getInstance().needLogin()) {
            LogUtil.d(TAG, "showCommentDialog");
            CourseCommentDialog commentDialog = new CourseCommentDialog(this);
            commentDialog.show2(stars, 5, courseId, avater, name, jumpUserId, new CourseCommentDialog.OnScoreSubmitListener() {
                @Override
                public void onSubmit(float myScore) {
                    LogUtil.d(TAG, "showCommentDialog(), onSubmit, myScore=" + myScore);
                    // The chosen score is posted as RatioEvent level 100 for other subscribers.
                    EventBusKt.postEvent(new RatioEvent(100).setRatio(myScore));
                }
            });
            commentDialog.show();
        }
    }

    private void refreshPlayerState() {
        // A new PlayerConfig is set as the notification factory on every refresh.
        AudioPlayManager.getInstance().setNotificationFactory(new PlayerConfig());
        SongInfo song = AudioPlayManager.getInstance().getCurrentSong();
        pauseView.setSelected(AudioPlayManager.getInstance().isPlaying());
        updateSongInfo(song);
    }

    /**
     * 请求悬浮权限
     */
    private void requestOverlayPermission() {
        FloatWindowPermission.getInstance().requestPermission(hostContext);
    }

    /**
     * 切歌组件;
     */
    private void reportAction(final String action) {
        try {
            int duration = AudioPlayManager.getInstance().getDuration();
            int position = AudioPlayManager.getInstance().getPosition();
            SongInfo currentSong = AudioPlayManager.getInstance().getCurrentSong();
            // "seek" reports nothing here; the seek paths report through syncPause, syncPlay and
            // syncStop instead.
            if (action.equals("seek")) {

            } else if (action.equals("next")) {
                // No next event is reported on the last song, and no previous event on the first;
                // any exception, such as from an empty list, is logged.
                if (isLastSong(currentSong)) {
                    return;
                }
                VideoEventTracker.getInstance().onNextEvent(currentSong.getSongId(), position);
            } else if (action.equals("previous")) {
                if (!isFirstSong(currentSong)) {
                    VideoEventTracker.getInstance().onPreviousEvent(currentSong.getSongId(), position);
                }
            }
        } catch (Exception ex) {
            LogUtil.w(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * 关闭弹窗;
     */
    private void dismissDialogs() {
        // Closes the play list and, in book mode, the catalog, so a song change never leaves
        // either one showing stale entries.
        if (playListDialog != null) {
            playListDialog.dismiss();
        }
        if (ebookHelper != null) {
            ebookHelper.dismissCatalogDialog();
        }
    }

    private void submitEBookScore(final float myScore) {
        // After a book rating, fresh detail refreshes the score label and is posted as
        // EBookDetailItem type 104 carrying the rating as its progress.
        BookUtils.fetchBookDetail(bookId, new EBookDetailCallback() {
            @Override
            public void onDetailLoaded(EBookDetailBean detailBean) {
                updateEBookComment(detailBean);
                EventBusKt.postEvent(
                        new EBookDetailItem(104).setDetail(detailBean).setProgress(myScore));
            }
        });
    }
}
