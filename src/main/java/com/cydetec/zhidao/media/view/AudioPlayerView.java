/*
 * Runs audio playback through the AudioPlayManager singleton behind the ISuperPlayer interface, so
 * the small, large and cover controllers drive audio as they would a video player. Controller
 * actions call the ISuperPlayer methods here, which forward to AudioPlayManager; the manager
 * reports state through onSongChanged and progress through onProgressUpdate, which update both
 * controllers, the window keep-screen-on flag and the optional callback and track listeners. Play
 * mode 1 shows the small controller inline, and mode 2 moves this view into the root view in full
 * screen with the large controller. Manager listeners are added only in onResume(boolean) and
 * removed in onPause, onDestroy and onDestroyUI. The parent, root and layout params are captured
 * in a post from init, so mode switches need that post to have run.
 */
package com.cydetec.zhidao.media.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.base.util.NetworkUtils2;
import com.cydetec.zhidao.common.view.PlayerAnimView;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.bean.SongList;
import com.tencent.liteav.play.ISuperPlayer;
import com.tencent.liteav.play.OnPlayerConfigChangeListener;
import com.tencent.liteav.play.OnSuperBarListener;
import com.tencent.liteav.play.R;
import com.tencent.liteav.play.SuperPlayerCallback;
import com.tencent.liteav.play.SuperPlayerTrack;
import com.tencent.liteav.play.controller.TCVodControllerCover;
import com.tencent.liteav.play.controller.TCVodControllerLarge;
import com.tencent.liteav.play.controller.TCVodControllerSmall;
import com.tencent.liteav.play.net.TCHttpURLClient;
import com.tencent.liteav.play.utils.SuperPlayerUtil;
import com.tencent.liteav.play.view.TCVideoQulity;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;

import app.audio2.AudioPlayManager;
import app.audio2.PlayerConfig;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cydetec.common.ui.utils.ToastUtil;

public class AudioPlayerView extends RelativeLayout implements ISuperPlayer, AudioPlayManager.PlaybackListener, AudioPlayManager.ProgressListener2 {
    /**
     * Play mode: 1 is inline with the small controller and 2 is full screen with the large one.
     * Only updatePlayMode assigns it, after it has moved the views.
     */
    private int playMode = 1;
    /**
     * Play type is pushed to both controllers by updatePlayTypeUi and sent as "playType" with the
     * replay event 8.
     */
    private int playType = 1;
    /**
     * Stays -1 until startPlay reads it from the bundle or the song info, or a playing event (4)
     * supplies the song's resource id.
     */
    private int resourceId = -1;
    /**
     * Pending seek in seconds. playSongList stores the start time here, event 3 in onSongChanged
     * applies it, and the end event 7 resets it to 0.
     */
    private int seekPosition = 0;
    private ViewGroup layoutRoot;
    private RelativeLayout cloudVideoView;
    /**
     * Filled in the post from init. The full-screen params are used when this view is added to the
     * root container. The original params are captured only if the mode was 1 at that moment, and
     * they are needed to go back inline.
     */
    private FrameLayout.LayoutParams fullScreenLayoutParams;
    private ViewGroup.LayoutParams originalLayoutParams;
    private PlayerAnimView animView;
    private SuperPlayerCallback callback;
    private Context context;
    /**
     * Root view and direct parent, both captured in the post from init. updatePlayMode and
     * setFullScreenSystemUi dereference them, so they must not run before that post.
     */
    private ViewGroup rootContainer;
    private ViewGroup parentContainer;
    private TCVodControllerLarge largeController;
    private TCVodControllerSmall smallController;
    private TCVodControllerCover coverController;
    private LayoutParams smallLayoutParams;
    private LayoutParams largeLayoutParams;
    private LayoutParams coverLayoutParams;
    private OnSuperBarListener superBarListener;
    private OnPlayerConfigChangeListener configChangeListener;
    private SuperPlayerTrack track;
    /**
     * When true, back in full screen returns to inline mode. When false, back in full screen is
     * reported to the callback and track as in inline mode.
     */
    private boolean updateModeWhenBack = true;
    /**
     * Set by onPause when it drops full screen, so that onResume(boolean) can switch back to mode
     * 2.
     */
    private boolean restoreLandscape = false;
    /**
     * Both quality names are passed to SuperPlayerUtil.getDefaultVideoQuality in startPlay to
     * choose one entry from the quality list.
     */
    private String preferredQuality = "voice";
    private String defaultQuality = "voice";

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Helpers like this one send the same update to both the small and the large controller, so
     * the state is right whichever controller is attached.
     */
    private void updateReplayVisible(boolean show) {
        this.smallController.updateReplay(show);
        this.largeController.updateReplay(show);
    }

    private void updateReplayWithMessage(boolean show, String msg) {
        this.smallController.updateReplay(show, msg);
        this.largeController.updateReplay(show, msg);
    }

    private void updateTitle(String title) {
        this.smallController.updateTitle(title);
        this.largeController.updateTitle(title);
    }

    private void updateVideoProgress(long current, long total) {
        this.smallController.updateVideoProgress(current, total);
        this.largeController.updateVideoProgress(current, total);
    }

    /**
     * Keeps the cover controller as the last child so it draws above the newly added view. For
     * example, children [video, cover] plus small become [video, small, cover]. Without a cover
     * attached, the child is simply appended.
     */
    private void addViewKeepCover(View child, LayoutParams params) {
        boolean hasCoverView = this.indexOfChild(coverController) != -1;
        // 先移除 封面
        if (hasCoverView) this.removeView(coverController);
        super.addView(child, params);
        // 再添加回 封面
        if (hasCoverView) super.addView(coverController, coverLayoutParams);
    }

    /**
     * Same as the variant above, but the child is added without explicit layout params.
     */
    private void addViewKeepCover(View child) {
        boolean hasCoverView = this.indexOfChild(coverController) != -1;
        // 先移除 封面
        if (hasCoverView) this.removeView(coverController);
        super.addView(child);
        // 再添加回 封面
        if (hasCoverView) super.addView(coverController, coverLayoutParams);
    }

    /**
     * Looks up the activity content frame in the root container. rootContainer must already be set
     * by the post in init.
     */
    private View getContentView() {
        return rootContainer.findViewById(android.R.id.content);
    }
    /**
     * Returns true when connected, and callers go on only then. When offline, it stops playback if
     * the manager reports a started state, resets loading, play and replay UI, and drops
     * keep-screen-on. It then shows a cover whose button calls playerReplay, and sends callback
     * event 7.
     */
    private boolean checkNetworkAndPrompt() {
        if (!NetworkUtils2.isConnected()) {
            if (isInitialized()) {
                this.playerStop();
            }
            this.setLoadingVisible(false);
            this.updatePlayStateUi(false);
            this.updateReplayVisible(false);
            // KeepScreenOn
            setWindowKeepScreenOn(false);
            this.displayCover(createNetworkPrompt("未检测到网络，请检查您的网络设置", "重新加载", new View.OnClickListener() {
                public void onClick(View v) {
                    AudioPlayerView.this.playerReplay();
                }
            }));
            if (this.callback != null) {
                Bundle bundle = this.createBundle();
                this.callback.onSuperPlayerEvent(7, bundle);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * A missing current song counts as different, so the first play always loads a play list.
     */
    private boolean isDifferentSong(int resId) {
        SongInfo playInfo = AudioPlayManager.getInstance().getCurrentSong();
        return playInfo == null || playInfo.getSongId() != resId;
    }

    /**
     * Inflates the layout without a parent, then detaches each part from the inflated root,
     * because a view that still has a parent cannot be added to this one. The animation container
     * goes in first and one controller goes above it. Since playMode starts at 1, the small
     * controller is attached and hidden.
     */
    private void init(Context context) {
        this.context = context;
        layoutRoot = (ViewGroup) LayoutInflater.from(context).inflate(com.cydetec.zhidao.R.layout.audio_player_view, null);
        cloudVideoView = layoutRoot.findViewById(com.cydetec.zhidao.R.id.cloud_video_view);
        animView = cloudVideoView.findViewById(com.cydetec.zhidao.R.id.player_anim_view);
        largeController = layoutRoot.findViewById(com.cydetec.zhidao.R.id.controller_large);
        smallController = layoutRoot.findViewById(com.cydetec.zhidao.R.id.controller_small);
        coverController = layoutRoot.findViewById(com.cydetec.zhidao.R.id.controller_cover);
        smallLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        largeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        largeController.setSuperPlayer(this);
        smallController.setSuperPlayer(this);
        // Clears any existing children so this view holds only the parts attached below.
        this.removeAllViews();
        layoutRoot.removeView(this.cloudVideoView);
        layoutRoot.removeView(this.smallController);
        layoutRoot.removeView(this.largeController);
        layoutRoot.removeView(this.coverController);
        this.addViewKeepCover(cloudVideoView);

        // Keeps the animation container hidden until a playing event (4) shows it.
        this.setControllerVisible(false);
        this.updateListenState();
        if (this.getPlayMode() == 2) {
            addViewKeepCover(largeController);
            largeController.hide();
        } else if (this.getPlayMode() == 1) {
            addViewKeepCover(smallController);
            smallController.hide();
        }

        this.updatePlayTypeUi(playType);

        // Runs after the view is attached, when parent and root exist. A parent that is not a
        // FrameLayout makes this throw InvalidParameterException.
        this.post(new Runnable() {
            public void run() {
                rootContainer = (ViewGroup) AudioPlayerView.this.getRootView();
                parentContainer = (ViewGroup) AudioPlayerView.this.getParent();
                if (!FrameLayout.class.isAssignableFrom(parentContainer.getClass())) {
                    throw new InvalidParameterException("SuperPlayerView的父View最好定义一个FrameLayout");
                }

                fullScreenLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if (AudioPlayerView.this.getPlayMode() == 1) {
                    originalLayoutParams = AudioPlayerView.this.getLayoutParams();
                }

            }
        });

        // Installs a new PlayerConfig as the notification factory on the shared manager each time
        // a view is initialized.
        AudioPlayManager.getInstance().setNotificationFactory(new PlayerConfig());
    }
    private void setWindowKeepScreenOn(boolean keepScreenOn) {
        // The view context is cast to Activity, so this view must be created with an Activity
        // context.
        Activity activity = (Activity) this.getContext();
        if (keepScreenOn) {
            // The keep-screen-on flag is set while audio plays and cleared on pause, stop, end and
            // error.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * In full screen, hides the activity content so only this view, now a child of the root, is
     * visible, and paints the root black; leaving full screen restores the content and a white
     * root. The flag values differ between the API range above Honeycomb and below KitKat and
     * KitKat and later. KitKat and later use sticky immersive mode, which hides the status and
     * navigation bars.
     */
    private void setFullScreenSystemUi(boolean fullScreen) {
        this.getContentView().setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        rootContainer.setBackgroundColor(getResources().getColor(fullScreen ? R.color.black : R.color.white));
        if (this.getContext() instanceof Activity) {
            Activity activity = (Activity) this.getContext();
            View decorView;
            if (fullScreen) {
                decorView = activity.getWindow().getDecorView();
                if (decorView == null) {
                    return;
                }

                int sdkVerson = android.os.Build.VERSION.SDK_INT;
                if (sdkVerson > Build.VERSION_CODES.HONEYCOMB && sdkVerson < Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(8);
                } else if (sdkVerson >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard unless it was shown explicitly, so it does not cover the
                // player in full screen.
                imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // Leaving full screen sets the visible flag on both API ranges.
                decorView = activity.getWindow().getDecorView();
                if (decorView == null) {
                    return;
                }

                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                if (sdkVersion > Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }

    }

    /**
     * Clears the cover before running the listener, so the listener may show a new cover without
     * two being stacked.
     */
    private void handleCoverClick(View.OnClickListener listener, View clickView) {
        clearCover();
        if (listener != null) {
            listener.onClick(clickView);
        }

    }

    /**
     * Stops playback and resets the UI with progress at 0 of the current duration. The "load
     * failed" replay message appears only when online, because offline checkNetworkAndPrompt shows
     * its own cover. When offline, the callback gets event 7 both inside checkNetworkAndPrompt and
     * again below.
     */
    private void onPlaybackError() {
        this.playerStop();
        this.setLoadingVisible(false);
        this.updatePlayStateUi(false);
        this.updateVideoProgress(0L, (long) this.getDuration());
        if (this.checkNetworkAndPrompt()) {
            this.updateReplayWithMessage(true, "很抱歉,资源加载失败");
        }

        setWindowKeepScreenOn(false);
        this.setControllerVisible(false);
        if (this.callback != null) {
            Bundle bundle = this.createBundle();
            this.callback.onSuperPlayerEvent(7, bundle);
        }

        if (this.track != null) {
            Bundle bundle = this.createBundle();
            // 上报播放异常
            bundle.putFloat("trackBeginTime", this.getCurrentPlaybackTime());
            this.track.onSuperPlayerTrack(106, bundle);
        }

    }
    /**
     * Returns a new empty Bundle each time, so separate events do not share extras.
     */
    private Bundle createBundle() {
        return new Bundle();
    }

    /**
     * Inflates the network prompt layout and sets its hint and button text. The button goes
     * through handleCoverClick, so the cover is removed before the given listener runs.
     */
    private View createNetworkPrompt(String hintText, String btnText, final View.OnClickListener listener) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_network_prompt, null);
        TextView hint = view.findViewById(R.id.nwp_hint);
        hint.setText(hintText);
        TextView button = view.findViewById(R.id.nwp_button);
        button.setText(btnText);
        button.setOnClickListener((v) -> this.handleCoverClick(listener, v));
        return view;
    }
    /**
     * Tells both controllers whether the user is dragging the seek bar. onResume(boolean) and the
     * playing event reset it to false.
     */
    private void setSeekBarChanging(boolean isChanging) {
        this.smallController.setSeekBarChanging(isChanging);
        this.largeController.setSeekBarChanging(isChanging);
    }

    /**
     * Orientation codes here are 1 for landscape and 2 for portrait. They are mapped to the
     * ActivityInfo landscape and portrait constants.
     */
    @SuppressLint({"SourceLockedOrientationActivity"})
    private void setScreenOrientation(int orientation) {
        // 1 -> landscape, 2 -> portrait
        switch (orientation) {
            case 1:
                ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The callback is told the requested code even when it is neither 1 nor 2 and no
        // orientation was set.
        if (this.callback != null) {
            this.callback.onOrientationChanged(orientation);
        }

    }
    /**
     * Hands the song to AudioPlayManager and prepares the UI; the start time waits in seekPosition
     * until event 3. For a new song, a missing list becomes a one-item list and the manager loads
     * it. For the current song, a playing manager gets events 2 and 4 replayed here to refresh the
     * UI, and an idle one is asked to dispatch the song again.
     */
    private void playSongList(List<SongInfo> songList, SongInfo currentSong, String title, int startTime) {
        this.clearCover();
        this.seekPosition = startTime;
        this.updateReplayVisible(false);
        this.setLoadingVisible(true);

        SongInfo info = AudioPlayManager.getInstance().getCurrentSong();
        // Uses the same test as isDifferentSong; the result is passed to setPlayList as its image
        // flag.
        boolean needDisplayImage = info == null || info.getSongId() != currentSong.getSongId();

        if (isDifferentSong(currentSong.getSongId())) {
            if (songList == null) {
                songList = Arrays.asList(currentSong);
            }
            AudioPlayManager.getInstance().setPlayList(songList, currentSong, needDisplayImage);
        } else {
            if (AudioPlayManager.getInstance().isPlaying()) {// 相同资源播放状态，手动触发更新
                onSongChanged(2, info);
                onSongChanged(4, info);
            } else {
                AudioPlayManager.getInstance().dispatch(currentSong, "AudioPlayerView");
            }
        }

        // The network check runs after the manager has been given the song. When offline, the
        // title, progress and keep-screen-on below are skipped.
        if (!checkNetworkAndPrompt()) {
            return;
        }

        setWindowKeepScreenOn(true);
        this.updateTitle(title);
        this.updateVideoProgress(0L, 0L);
    }

    /**
     * Turns on the listen state in all three controllers, including the cover.
     */
    private void updateListenState() {
        this.smallController.updateListen(true);
        this.largeController.updateListen(true);
        this.coverController.updateListen(true);
    }
    private void setLoadingVisible(boolean show) {
        smallController.updateLoadingState(show);
        largeController.updateLoadingState(show);
    }
    /**
     * Starts or stops the player animation together with the play state shown by both controllers.
     */
    private void updatePlayStateUi(boolean play) {
        if (play) {
            this.animView.startAnim();
        } else {
            this.animView.stopAnim();
        }

        smallController.updatePlayState(play);
        largeController.updatePlayState(play);
    }
    private void updatePlayTypeUi(int playType) {
        this.playType = playType;
        this.smallController.updatePlayType(playType);
        this.largeController.updatePlayType(playType);
    }
    /**
     * Despite the controller naming, this shows or hides the cloud video container that holds the
     * animation view. The controllers themselves are not affected.
     */
    private void setControllerVisible(boolean show) {
        this.cloudVideoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Progress and duration arrive in milliseconds and are reduced to whole seconds by integer
     * division, so 65432 ms shows as 65. Nothing happens unless the state code is 4. The same
     * bundle is used for callback event 14 and then gets "trackProgress" before track event 109.
     * Despite its name, "EVT_PLAY_PROGRESS_MS" holds seconds.
     */
    @Override
    public void onProgressUpdate(int progress, int duration) {
        boolean playing = isPlaying();
        if (playing) {
            Bundle bundle = this.createBundle();
            int progressSec = progress / 1000;
            bundle.putInt("EVT_PLAY_PROGRESS_MS", progressSec);
            if (callback != null) {
                callback.onSuperPlayerEvent(14, bundle);
            }
            bundle.putInt("trackProgress", progressSec);
            if (track != null) {
                track.onSuperPlayerTrack(109, bundle);
            }
            this.updateVideoProgress(progressSec, duration / 1000);
        }
    }
    /**
     * Empties the cover and detaches the cover controller. Removing a view that is not a child
     * does nothing, so this can be called at any time.
     */
    public void clearCover() {
        this.coverController.removeCoverView();
        this.removeView(coverController);
    }
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    /**
     * Acts on both controllers even though only one is attached.
     */
    public void displayControllerView(boolean display) {
        if (display) {
            this.smallController.show();
            this.largeController.show();
        } else {
            this.smallController.hide();
            this.largeController.hide();
        }
    }
    /**
     * Overrides the title bar setting, which displayCover(View) always turns on.
     */
    public void displayCover(View view, boolean showBack) {
        this.displayCover(view);
        this.coverController.withTitleBar(showBack);
    }
    public void displayLoading() {
        clearCover();
        this.updateReplayVisible(false);
        this.setLoadingVisible(true);
    }
    public void enableUpdateModeWhenBack(boolean update) {
        this.updateModeWhenBack = update;
    }
    public void favourite() {
        if (this.callback != null) {
            Bundle bundle = this.createBundle();
            this.callback.onSuperPlayerEvent(1, bundle);
        }
    }
    /**
     * Uses the measured size of the animation container. Before layout, or at zero width or
     * height, it falls back to 16:9. For example, a 1080 by 608 container gives 1080/608.
     */
    public Rational getAspectRatio() {
        boolean canParams =
                cloudVideoView != null && cloudVideoView.getWidth() != 0 && cloudVideoView.getHeight() != 0;
        int width = canParams ? cloudVideoView.getWidth() : 16;
        int height = canParams ? cloudVideoView.getHeight() : 9;
        return new Rational(width, height);
    }
    public TCVodControllerCover getCover() {
        return this.coverController;
    }
    /**
     * The value from AudioPlayManager.getDuration() is used as the state code by isInitialized,
     * isPlayEnd, isPlaying and isPrepared below.
     */
    public int getCurPlayState() {
        return AudioPlayManager.getInstance().getDuration();
    }
    /**
     * The manager position in milliseconds is divided by 1000 to give seconds.
     */
    public float getCurrentPlaybackTime() {
        return AudioPlayManager.getInstance().getPosition() / 1000;
    }
    public float getDuration() {
        SongInfo info = AudioPlayManager.getInstance().getCurrentSong();
        // With no current song the duration is 0. Otherwise the song duration in milliseconds is
        // divided by 1000.
        return info == null ? 0 : info.getDuration() / 1000;
    }
    public int getPlayMode() {
        return this.playMode;
    }
    public float getPlaySpeed() {
        return AudioPlayManager.getInstance().getSpeed();
    }
    public int getPlayType() {
        return this.playType;
    }
    public int getResourceId() {
        return this.resourceId;
    }
    public void handleBack() {
        this.handleBack(this.getPlayMode());
    }
    public boolean hasCoverView() {
        return indexOfChild(coverController) != -1;
    }
    /**
     * Codes of 1 or more count as initialized, above 1 as prepared, 4 as playing and 7 as ended.
     */
    public boolean isInitialized() {
        return getCurPlayState() >= 1;
    }
    public boolean isPlayEnd() {
        return getCurPlayState() == 7;
    }
    public boolean isPlaying() {
        return getCurPlayState() == 4;
    }
    public boolean isPrepared() {
        return getCurPlayState() > 1;
    }
    /**
     * Reports the listen action to the callback as event 16.
     */
    public void listen() {
        if (callback != null) {
            Bundle bundle = createBundle();
            callback.onSuperPlayerEvent(16, bundle);
        }
    }
    public void onControllerBarHideOrShow(boolean display) {
        if (this.superBarListener != null) {
            this.superBarListener.controllerBarHideOrShow(display);
        }

    }
    /**
     * Releases both controllers and the shared TCHttpURLClient. The manager is paused and released
     * only when it is not playing, so audio already playing keeps going after the view is gone.
     * The listeners are removed either way.
     */
    public void onDestroy() {
        setControllerVisible(false);
        smallController.release();
        largeController.release();
        TCHttpURLClient.getInstance().release();
        if (!AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().pauseService();
            AudioPlayManager.getInstance().stopAndRelease();
        }
        AudioPlayManager.getInstance().removePlaybackListener(this);
        AudioPlayManager.getInstance().removeProgressListener(this);
    }
    /**
     * Tears down the UI and listeners like onDestroy but leaves the manager untouched in every
     * state.
     */
    public void onDestroyUI() {
        setControllerVisible(false);
        smallController.release();
        largeController.release();
        TCHttpURLClient.getInstance().release();
        AudioPlayManager.getInstance().removePlaybackListener(this);
        AudioPlayManager.getInstance().removeProgressListener(this);
    }
    /**
     * Back is always consumed. It acts only in full screen, so an inline back press does nothing
     * here.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getPlayMode() == 2) {
                handleBack(getPlayMode());
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    /**
     * Drops out of full screen and remembers it, so onResume(boolean) can restore it. Removing the
     * listeners means manager events while paused are missed, and onResume(boolean) resynchronizes
     * the UI.
     */
    public void onPause() {
        if (getPlayMode() == 2) {
            updatePlayMode(1);
            if (configChangeListener != null) {
                configChangeListener.onRestoreLandscape(true);
            }
            restoreLandscape = true;
        }
        AudioPlayManager.getInstance().removePlaybackListener(this);
        AudioPlayManager.getInstance().removeProgressListener(this);
    }
    @Override
    public void onRelease() {

    }
    public void onPlayListChanged(List<SongInfo> list) {

    }
    /**
     * Full screen is restored only when the post from init has set the containers. Because events
     * were missed while paused, the play state and speed are read from the manager here, and the
     * seek-bar drag flag is cleared.
     */
    public void onResume(boolean restartPlay) {
        if (restoreLandscape && rootContainer != null && parentContainer != null) {
            updatePlayMode(2);
            if (configChangeListener != null) {
                configChangeListener.onRestoreLandscape(false);
            }
            restoreLandscape = false;
        }
        if (!isPlaying() && restartPlay) {
            playerResume();
        }
        AudioPlayManager.getInstance().addPlaybackListener(this);
        AudioPlayManager.getInstance().addProgressListener(this);
        updatePlayStateUi(AudioPlayManager.getInstance().isPlaying());
        updatePlayRateSelected(AudioPlayManager.getInstance().getSpeed());
        setSeekBarChanging(false);
    }
    /**
     * Unlike onResume(boolean), this does not register listeners. While not playing, it shows the
     * stored position and duration so the UI is not left blank.
     */
    public void onResume() {
        this.setLoadingVisible(false);
        this.setControllerVisible(true);
        if (!AudioPlayManager.getInstance().isPlaying()) {
            this.updateVideoProgress((long) this.getCurrentPlaybackTime(), (long) this.getDuration());
        }
    }
    /**
     * Handles the manager's event codes 3, 4, 5, 7, 6 and -1; any other code, such as the 2 sent
     * by playSongList, is ignored.
     */
    public void onSongChanged(int event, SongInfo info) {
        switch (event) {
            case 3:
                // Applies the start time saved by playSongList. Passing false skips the minimum of
                // 1, so a start of 0 stays 0.
                this.playerSeekTo(this.seekPosition, false);
                if (this.callback != null) {
                    Bundle bundle = this.createBundle();
                    this.callback.onSuperPlayerEvent(13, bundle);
                }
                break;
            case 4:
                this.setLoadingVisible(false);
                this.updatePlayStateUi(true);
                this.updateReplayVisible(false);
                setWindowKeepScreenOn(true);
                setControllerVisible(true);
                this.setSeekBarChanging(false);
                this.clearCover();
                if (info != null) {
                    // The resource id of the song now playing replaces the one taken from
                    // startPlay.
                    this.resourceId = info.getResourceId();
                }

                this.updateVideoProgress((long) this.getCurrentPlaybackTime(), (long) this.getDuration());
                if (this.callback != null) {
                    Bundle bundle = this.createBundle();
                    this.callback.onSuperPlayerEvent(4, bundle);
                }

                if (this.track != null) {
                    Bundle bundle = this.createBundle();
                    bundle.putFloat("trackBeginTime", this.getCurrentPlaybackTime());
                    this.track.onSuperPlayerTrack(100, bundle);
                }
                break;
            case 5:
                this.setLoadingVisible(false);
                this.updatePlayStateUi(false);
                this.updateReplayVisible(false);
                setWindowKeepScreenOn(false);
                if (this.callback != null) {
                    Bundle bundle = this.createBundle();
                    this.callback.onSuperPlayerEvent(5, bundle);
                }

                if (this.track != null) {
                    Bundle bundle = this.createBundle();
                    bundle.putFloat("trackBeginTime", this.getCurrentPlaybackTime());
                    this.track.onSuperPlayerTrack(101, bundle);
                }
                break;
            case 7:
                this.playerStop();
                this.setLoadingVisible(false);
                this.updatePlayStateUi(false);
                this.updateReplayVisible(false);
                setWindowKeepScreenOn(false);
                // The full duration is shown as both position and total. For example, a song of
                // 180000 ms shows 180 of 180. The song passed in is preferred, with the current
                // song as the fallback.
                long duration = 0L;
                if (info != null) {
                    duration = info.getDuration() / 1000;
                } else {
                    duration = (long) this.getDuration();
                }

                this.updateVideoProgress(duration, duration);
                this.setControllerVisible(false);
                if (this.callback != null) {
                    Bundle bundle = this.createBundle();
                    bundle.putFloat("duration", duration);
                    this.callback.onSuperPlayerEvent(6, bundle);
                }

                if (this.track != null) {
                    Bundle bundle = this.createBundle();
                    bundle.putFloat("trackBeginTime", duration);
                    this.track.onSuperPlayerTrack(105, bundle);
                }

                // Reset so that a later play of the list does not reuse the old start time.
                this.seekPosition = 0;
                break;
            // Updates only the UI and track event 108, with no callback event, and leaves the
            // animation container visible.
            case 6:
                this.updatePlayStateUi(false);
                this.updateReplayVisible(false);
                setWindowKeepScreenOn(false);
                if (this.track != null) {
                    Bundle bundle = this.createBundle();
                    this.track.onSuperPlayerTrack(108, bundle);
                }

                return;
            case -1:
                this.onPlaybackError();
                return;
        }
    }
    /**
     * Re-applies the full-screen flags whenever the window regains focus in mode 2.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && this.getPlayMode() == 2) {
            this.setFullScreenSystemUi(true);
        }

    }
    public void pausePlay() {
        this.playerPause();
    }
    /**
     * Pause is delegated to AudioPlayManager.playByUser; pausePlay routes here.
     */
    public void playerPause() {
        AudioPlayManager.getInstance().playByUser();
    }
    /**
     * Does not restart playback itself: it shows loading and sends event 8 with the play type, so
     * a replay happens only if the callback acts on it.
     */
    public void playerReplay() {
        this.setLoadingVisible(true);
        if (this.callback != null) {
            Bundle bundle = this.createBundle();
            bundle.putInt("playType", this.playType);
            this.callback.onSuperPlayerEvent(8, bundle);
        }

    }
    public void playerResume() {
        AudioPlayManager.getInstance().requestFocusAndPlay();
    }
    /**
     * Position is in seconds and is sent to the manager in milliseconds. With resume, it is raised
     * to at least 1. It is then capped at duration - 1; for example, with a duration of 120 a
     * request for 150 becomes 119, which is sent as 119000 ms. With a duration of 0, any position
     * from -1 up becomes -1.
     */
    public void playerSeekTo(int position, boolean resume) {
        if (resume) {
            position = Math.max(1, position);
        }
        this.seekPosition = position;
        this.seekPosition = position >= this.getDuration() - 1.0F ? (int) (this.getDuration() - 1.0F) : this.seekPosition;
        AudioPlayManager.getInstance().seekTo(this.seekPosition * 1000, true);

    }
    /**
     * Stopping only pauses the manager's service; stopPlay and the error and end paths all come
     * here.
     */
    public void playerStop() {
        AudioPlayManager.getInstance().pauseService();
    }
    public void qualitySelect(TCVideoQulity quality) {

    }
    /**
     * When offline, the network prompt from checkNetworkAndPrompt is the only feedback. When
     * online, a started player gets the replay message over the controllers. One not yet started
     * gets a full cover with a reload button, and event 7 is sent in both cases.
     */
    public void requestFail() {
        this.setLoadingVisible(false);
        this.updatePlayStateUi(false);
        this.updateReplayVisible(false);
        setWindowKeepScreenOn(false);
        if (this.checkNetworkAndPrompt()) {
            if (this.isInitialized()) {
                this.updateReplayWithMessage(true, "很抱歉,资源加载失败");
            } else {
                this.displayCover(this.createNetworkPrompt("很抱歉,资源加载失败", "重新加载", new OnClickListener() {
                    public void onClick(View v) {
                        AudioPlayerView.this.playerReplay();
                    }
                }));
            }

            if (this.callback != null) {
                Bundle bundle = this.createBundle();
                this.callback.onSuperPlayerEvent(7, bundle);
            }
        }

    }
    public void resumeLive() {

    }
    /**
     * True switches to full screen (mode 2) and false to inline (mode 1).
     */
    public void rotateScreen(boolean autoRotate) {
        this.updatePlayMode(autoRotate ? 2 : 1);
    }
    public void screen() {
        if (this.callback != null) {
            Bundle bundle = this.createBundle();
            this.callback.onSuperPlayerEvent(17, bundle);
        }

    }
    public void setDefaultQuality(String quality) {

    }
    public void setOnPlayerConfigChangeListener(OnPlayerConfigChangeListener listener) {
        this.configChangeListener = listener;
    }
    public void setOnSuperBarListener(OnSuperBarListener listener) {
        this.superBarListener = listener;
    }
    public void setSuperPlayerCallback(SuperPlayerCallback callback) {
        this.callback = callback;
    }
    public void setSuperPlayerTrack(SuperPlayerTrack track) {
        this.track = track;
    }
    public void share() {
        if (callback != null) {
            Bundle bundle = createBundle();
            callback.onSuperPlayerEvent(2, bundle);
        }
    }
    public void snapshot() {

    }
    /**
     * Applies the speed to the manager first, then marks it in both controllers and reports event
     * 15 with "playSpeed".
     */
    public void speedChange(float speedLevel) {
        AudioPlayManager.getInstance().setSpeed2(speedLevel);
        this.updatePlayRateSelected(speedLevel);
        if (this.callback != null) {
            Bundle bundle = this.createBundle();
            bundle.putFloat("playSpeed", speedLevel);
            this.callback.onSuperPlayerEvent(15, bundle);
        }
    }
    public void startLive(ArrayList<TCVideoQulity> qualities, Bundle bundle) {

    }
    /**
     * Picks a quality from the list; with none, only a toast is shown. Without a "songInfo" entry,
     * the quality list is set but nothing is played. The duration is filled from the quality only
     * when the song has none. The cast truncates seconds before scaling, so 245.7 becomes 245000
     * ms. Songs in the list with the same resource id get the chosen URL, and the rest keep
     * theirs.
     */
    public void startPlay(ArrayList<TCVideoQulity> qualities, Bundle bundle) {
        TCVideoQulity quality = SuperPlayerUtil.getDefaultVideoQuality(qualities, this.defaultQuality, this.preferredQuality);
        if (quality == null) {
            ToastUtil.showToast("没有音频资源");
        } else {
            this.largeController.setQualityList(qualities);
            this.largeController.setDefaultQuality(quality);
            this.largeController.updateQualityShow(false);
            String title = bundle.getString("title", "");
            // A missing "startTime" keeps the current pending seek, and a missing "resourceId"
            // keeps the current id.
            int startTime = bundle.getInt("startTime", this.seekPosition);
            this.resourceId = bundle.getInt("resourceId", this.resourceId);
            SongInfo info = (SongInfo) bundle.getSerializable("songInfo");
            if (info != null) {
                this.resourceId = info.getResourceId();
                info.setSongUrl(quality.url);
                info.setAudio(true);
                if (info.getDuration() == 0) {
                    info.setDuration((int) quality.duration * 1000);
                }

                SongList songList = (SongList) bundle.getSerializable("songList");
                List<SongInfo> songs = null;
                if (songList != null && songList.getSongs() != null) {
                    songs = songList.getSongs();

                    for (SongInfo songInfo : songs) {
                        songInfo.setAudio(true);
                        if (songInfo.getResourceId() == info.getResourceId()) {
                            songInfo.setSongUrl(quality.url);
                        }
                    }
                }

                this.playSongList(songs, info, title, startTime);
            }

        }
    }
    public void stopPlay() {
        this.playerStop();
    }
    public SuperPlayerTrack track() {
        return this.track;
    }
    /**
     * Returns null because no live or VOD player backs this view; playback goes through
     * AudioPlayManager.
     */
    @Override
    public TXLivePlayer getLivePlayer() {
        return null;
    }
    @Override
    public TXVodPlayer getVodPlayer() {
        return null;
    }
    @Override
    public void HWAcceleration(boolean
                                       isHWAcceleration) {

    }
    public void updateFavourite(boolean favourite) {
        this.smallController.updateFavourite(favourite);
        this.largeController.updateFavourite(favourite);
        this.coverController.updateFavourite(favourite);
    }
    public void updateLiveTime(String time) {
        this.smallController.updateLiveTime(time);
        this.largeController.updateLiveTime(time);
    }
    /**
     * Always returns 0; state checks inside this class use getCurPlayState instead.
     */
    @Override
    public int getPlayState() {
        return 0;
    }
    /**
     * Switching to the current mode does nothing. The system UI changes first, then both
     * controllers are hidden and the matching controller is attached above the cover rule. After
     * that, this view moves between parent and root, with the removal coming first because a view
     * can have only one parent. If the original params are missing when leaving full screen, it
     * returns after the UI was reset, and playMode stays 2. A mode other than 1 or 2 still becomes
     * playMode, after the system UI is reset and both controllers are hidden.
     */
    public void updatePlayMode(int mode) {
        if (this.getPlayMode() == mode) return;

        this.setFullScreenSystemUi(mode == 2);
        smallController.hide();
        largeController.hide();
        if (mode == 2) {
            this.removeView(smallController);
            this.addViewKeepCover(largeController, largeLayoutParams);

            parentContainer.removeView(this);
            rootContainer.addView(this, fullScreenLayoutParams);

            this.setScreenOrientation(1);
            largeController.show();
        } else if (mode == 1) {
            if (this.getPlayMode() == 2) {
                if (originalLayoutParams == null) {
                    return;
                }

                this.removeView(largeController);
                this.addViewKeepCover(smallController, smallLayoutParams);

                rootContainer.removeView(this);
                parentContainer.addView(this, originalLayoutParams);
                this.setScreenOrientation(2);
            }

            smallController.show();
        }

        playMode = mode;
        if (configChangeListener != null) {
            configChangeListener.onCurrentPlayMode(mode);
        }
    }


    @Override
    public void toggleDanmuku(boolean markAsDisabled) {

    }
    @Override
    public void mirrorChange(boolean isSwipeUp) {
    }
    public void updatePlayRateSelected(float rate) {
        this.smallController.updatePlayRateSelected(rate);
        this.largeController.updatePlayRateSelected(rate);
    }
    @Override
    public void floatUpdate(int flag, int value) {

    }
    /**
     * Lets the host set or clear the pending full-screen restore that onResume(boolean) checks.
     */
    public void updateRestoreLandscape(boolean isRestore) {
        this.restoreLandscape = isRestore;
    }
    public void windows() {
        if (this.callback != null) {
            Bundle bundle = this.createBundle();
            this.callback.onSuperPlayerEvent(18, bundle);
        }

    }
    /**
     * These with* setters only toggle visibility; the listen and windows setters also reach the
     * cover controller.
     */
    public void withBack(boolean small, boolean large) {
        this.smallController.setBackVisibility(small);
        this.largeController.setBackVisibility(large);
    }
    public void withFavourite(boolean display) {
        this.smallController.setFavouriteVisibility(display);
        this.largeController.setFavouriteVisibility(display);
    }
    public void withListen(boolean display) {
        this.smallController.setListenVisibility(display);
        this.largeController.setListenVisibility(display);
        this.coverController.withListen(display);
    }
    public void withScreen(boolean display) {
        this.smallController.setTvScreenVisibility(display);
        this.largeController.setTvScreenVisibility(display);

    }
    public void withShare(boolean display) {
        this.smallController.setShareVisibility(display);
        this.largeController.setShareVisibility(display);
    }
    public void withWindows(boolean display) {
        this.smallController.setWindowsVisibility(display);
        this.largeController.setWindowsVisibility(display);
        this.coverController.withWindows(display);
    }
    /**
     * Full screen with updateModeWhenBack set returns inline silently. In the other cases the
     * callback gets event 3 and the track gets event 104 with the current time, or with the full
     * duration once the state is 7.
     */
    public void handleBack(int playMode) {
        boolean notify = false;
        if (playMode == 2) {
            if (this.updateModeWhenBack) {
                this.updatePlayMode(1);
            } else {
                notify = true;
            }
        } else if (playMode == 1) {
            notify = true;
        }

        if (notify) {
            if (this.callback != null) {
                Bundle bundle = this.createBundle();
                this.callback.onSuperPlayerEvent(3, bundle);
            }

            if (this.track != null) {
                Bundle bundle = this.createBundle();
                bundle.putFloat("trackBeginTime", this.isPlayEnd() ? this.getDuration() : this.getCurrentPlaybackTime());
                this.track.onSuperPlayerTrack(104, bundle);
            }
        }

    }
    /**
     * Any previous cover is removed first, so only one is attached. The cover controller is then
     * added last so it draws on top, and its back button runs handleBack. Both controllers are
     * hidden even for a null view, so displayCover(null) just clears the cover and hides the
     * controls.
     */
    public void displayCover(View coverView) {
        this.clearCover();
        if (coverView != null) {
            this.addView(coverController, coverLayoutParams);
            this.coverController.withTitleBar(true);
            this.coverController.addCoverView(coverView);
            this.coverController.back().setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AudioPlayerView.this.handleBack();
                }
            });
        }

        this.smallController.hide();
        this.largeController.hide();
    }
}
