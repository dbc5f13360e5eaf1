/*
 * Plays live streams and video-on-demand in one Android view, using a Tencent live player and a
 * VOD player behind one set of controls. The controls move between a small controller inside the
 * host layout, a large full-screen controller in the window's decor view, and a floating
 * system-overlay window. Playback starts through startPlay or startLive, which pick a quality from
 * a list; playWithMode then stops any current playback, runs the network checks, creates the
 * players on first use and routes the URL to live or VOD playback, or first resolves a file id
 * through SuperVodInfoLoader. Player events come back through the two onPlayEvent overloads, which
 * update shared fields such as mCurrentPlayState, drive the controllers and forward numbered
 * events to SuperPlayerCallback and SuperPlayerTrack. A delayed replay monitor and NetworkMonitor
 * callbacks stop or pause playback and show prompts when loading stalls or the connection changes.
 */
package com.tencent.liteav.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Rational;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.base.util.NetworkUtils2;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.play.bean.TCPlayInfoStream;
import com.tencent.liteav.play.bean.TCVideoConfig;
import com.tencent.liteav.play.controller.TCVodControllerCover;
import com.tencent.liteav.play.controller.TCVodControllerFloat;
import com.tencent.liteav.play.controller.TCVodControllerLarge;
import com.tencent.liteav.play.controller.TCVodControllerSmall;
import com.tencent.liteav.play.net.NetworkMonitor;
import com.tencent.liteav.play.net.SuperVodInfoLoader;
import com.tencent.liteav.play.net.TCHttpURLClient;
import com.tencent.liteav.play.utils.NetWatcher;
import com.tencent.liteav.play.utils.PlayInfoResponseParser;
import com.tencent.liteav.play.utils.SuperPlayerUtil;
import com.tencent.liteav.play.view.TCDanmuView;
import com.tencent.liteav.play.view.TCVideoQulity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.cydetec.common.ui.utils.ToastUtil;

import app.base2.AppGlobals;

public class SuperPlayerView extends RelativeLayout
        implements ISuperPlayer, NetworkMonitor.MonitorCallback, ITXVodPlayListener, ITXLivePlayListener {

    private static final String TAG = SuperPlayerView.class.getSimpleName();

    /**
     * Hint texts for the user. LOAD_ERROR_HINT goes to the replay overlay after errors and stalls;
     * the other two go to promptCover from the two network checks.
     */
    private final String LOAD_ERROR_HINT = "很抱歉,资源加载失败";
    private final String MOBILE_NETWORK_HINT = "当前为移动网络，继续播放将消耗手机流量";
    private final String NO_NETWORK_HINT = "未检测到网络，请检查您的网络设置";
    /**
     * Operation code passed to the reflective checkOp call that checks overlay permission before
     * Android M.
     */
    private final int OP_SYSTEM_ALERT_WINDOW = 24;
    /**
     * Delay in milliseconds, 15000 or 15 s, before ReplayMonitorRunnable fires. replayMonitor
     * restarts the window each time loading is shown, so loading that is not cleared within this
     * time counts as a failed load.
     */
    private int REPLAY_MONITOR_DURATION = 15 * 1000;
    /**
     * Releases the danmaku view on a worker thread during onDestroy. It holds the view through a
     * weak reference, so a queued task does not keep the view alive, and it does nothing if the
     * view was already collected.
     */
    private static class DestroyTask implements Runnable {
        private WeakReference<TCDanmuView> weakReference;
        DestroyTask(TCDanmuView danmuView) {
            weakReference = new WeakReference<>(danmuView);
        }
        @Override
        public void run() {
            TCDanmuView danmuView = weakReference.get();
            if (danmuView != null) {
                danmuView.release();
            }
        }
    }
    private Context                         mContext;
    /**
     * Root view of the window, read in the runnable that init posts. Full-screen mode moves this
     * view into it, and fullScreen changes its background colour.
     */
    private ViewGroup                       mDecorView;
    /**
     * Parent from the host layout, which must be a FrameLayout. Returning to window mode adds this
     * view back here with mLayoutParamWindowMode.
     */
    private ViewGroup                       mParentView;

    /**
     * Layout inflated without a parent and used only to obtain the child views, which init
     * detaches and adds to this view. It is also the anchor passed to the snapshot popup.
     */
    private ViewGroup                       mRootView;
    /**
     * Window manager and params for floating mode. Both are assigned only when updatePlayMode(3)
     * gets past its permission checks, and floatUpdate reads them.
     */
    private WindowManager                   mWindowManager;
    private WindowManager.LayoutParams      mWindowParams;
    /**
     * Params this view had in its parent in window mode, captured once after the first layout.
     * While they are null, leaving full screen or the float window returns early.
     */
    private ViewGroup.LayoutParams          mLayoutParamWindowMode;
    /**
     * Match-parent params used when this view is added to the decor view for full screen.
     */
    private FrameLayout.LayoutParams        mLayoutParamFullScreenMode;
    private TCVodControllerLarge            mVodControllerLarge;
    private TCVodControllerSmall            mVodControllerSmall;
    private TCVodControllerFloat            mVodControllerFloat;
    private TCVodControllerCover            mVodControllerCover;
    private TCDanmuView                     mDanmuView;
    private TXCloudVideoView                mTXCloudVideoView;

    /**
     * Match-parent params for the small, large and cover controllers; addControllerView reuses the
     * cover params each time it re-adds the cover.
     */
    private RelativeLayout.LayoutParams     mVodControllerSmallParams;
    private RelativeLayout.LayoutParams     mVodControllerLargeParams;
    private RelativeLayout.LayoutParams     mVodControllerCoverParams;
    private OnSuperBarListener      onSuperBarListener;
    /**
     * Each player is created on the first playWithMode and then reused. mCurrentPlayType decides
     * which one the control methods address.
     */
    private TXLivePlayer                    mLivePlayer;
    private TXVodPlayer                     mVodPlayer;

    /**
     * Id read from the resourceId key of a start bundle; it stays -1 until a bundle supplies one
     * and keeps its old value when a later bundle lacks the key.
     */
    private int                             mResourceId          = -1;
    private NetworkMonitor                  mNetworkMonitor;
    private SuperPlayerModel                mCurrentSuperPlayerModel;
    /**
     * 1 is the in-layout window with the small controller, 2 is full screen with the large
     * controller, and 3 is the floating overlay. It starts at 1 and is changed only by
     * updatePlayMode.
     */
    private int                             mCurrentPlayMode     = 1;
    /**
     * -1 after a start call returns 0, 1 while playing, 2 after pause or stop, and 3 after VOD
     * completion. isPlaying, isPrepared and isPlayEnd derive their answers from it.
     */
    private int                             mCurrentPlayState    = -1;
    /**
     * 1 for VOD and 2 for live, set by updatePlayType. It is 0 before any playback, and
     * isInitialized then returns false.
     */
    private int                             mCurrentPlayType;
    private ReplayMonitorRunnable           mReplayMonitorRunnable;

    /**
     * Config built by the live start paths to record the URL and, for FLV, the parts split from
     * it.
     */
    private TCVideoConfig                   mTXVideoConfig;
    private TXVodPlayConfig                 mVodPlayConfig;
    private TXLivePlayConfig                mLivePlayConfig;
    /**
     * Quality watcher created by playMultiStreamLiveURL; pause, stop and the float switch stop it,
     * and the live start and loading events notify it.
     */
    private NetWatcher                      mWatcher;
    /**
     * Quality names passed to SuperPlayerUtil.getDefaultVideoQuality. mCurrentQuality follows the
     * last qualitySelect, and setDefaultQuality can replace DEFAULT_QUALITY.
     */
    private String                          DEFAULT_QUALITY      = "HD";
    private String                          mCurrentQuality      = "HD";
    private float                           mPlaySpeed           = 1.0f;
    /**
     * Start position for the next VOD start, in the same unit as getDuration. It carries over
     * between starts unless a bundle sets startTime, and it holds the point to return to after a
     * decoder change.
     */
    private int                             mSeekPos             = 0;
    /**
     * Wall-clock start times in milliseconds, recorded when live or VOD playback is started.
     */
    private long                            mReportLiveStartTime = -1;
    private long                            mReportVodStartTime  = -1;
    /**
     * Last sampled VOD position. Progress events compare the current time with it, so the loading
     * indicator is hidden only after playback has moved.
     */
    private float                           mCurPlayBackTime;
    /**
     * While true, updatePlayMode ignores every request.
     */
    private boolean                         mLockScreen          = false;
    /**
     * Reset on each VOD start, so that the first bitrate list after a start applies the default
     * bitrate once and later lists keep the user's choice.
     */
    private boolean                         mDefaultSet          = false;
    /**
     * True for .m3u8 URLs and master playlists; only then does the prepared event read bitrates
     * from the player.
     */
    private boolean                         mIsMultiBitrateStream     = false;
    private boolean                         mIsPlayWithFileid   = false;
    /**
     * Set when the decoder setting changes on VOD, and cleared by the next event 2003 after it
     * seeks back to mSeekPos.
     */
    private boolean                         mChangeHWAcceleration = false;
    /**
     * Set in onPause when VOD was playing and the app's task had lost the top position, so
     * onResume restarts playback even if continuePlay is false.
     */
    private boolean                          mResumePlayer = false;
    /**
     * Marks that onPause left full screen, so onResume goes back to full screen.
     */
    private boolean                         mRestoreLandscape      = false;
    /**
     * When false, back in full screen is reported to the callback instead of returning to window
     * mode.
     */
    private boolean                         mUpdateModeWhenBack = true;
    /**
     * True while a start held back by the network checks is waiting. The mobile-network prompt
     * then plays the stored model instead of resuming the old player.
     */
    private boolean                         mPendingStart = false;

    /**
     * Main-looper handler that carries only the replay monitor, so removeCallbacks on it cancels
     * any pending stall check.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    /**
     * Written as a side effect of isLivePlay, which must run before playLiveURL reads it.
     */
    private int                             mLivePlayType;
    private OnPlayerConfigChangeListener    mPlayerConfigChangeListener;
    private SuperPlayerCallback             mSuperPlayerCallback;
    private SuperPlayerTrack                mSuperPlayerTrack;
    /**
     * Shared global settings for render mode, hardware decoding, cache, float window, replay and
     * shift domain. Each constructor assigns it before init.
     */
    SuperPlayerGlobalConfig GlobalConfig;

    /**
     * All three constructors load the global config and then run the same init.
     */
    public SuperPlayerView(Context context) {
        super(context);
        GlobalConfig = SuperPlayerGlobalConfig.getInstance();
        init(context);
    }
    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GlobalConfig = SuperPlayerGlobalConfig.getInstance();
        init(context);
    }
    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GlobalConfig = SuperPlayerGlobalConfig.getInstance();
        init(context);
    }

    /**
     * Removing the cover and adding it again moves it to the end of the child list; it is always
     * re-added with mVodControllerCoverParams.
     */
    private void addControllerView(View view) {
        // keep the cover view on top of newly added controllers
        boolean hasCover = indexOfChild(mVodControllerCover) != -1;
        if (hasCover) {
            removeView(mVodControllerCover);
        }
        addView(view);
        if (hasCover) {
            addView(mVodControllerCover, mVodControllerCoverParams);
        }
    }

    /**
     * Same as the one-argument form, but with explicit params for the new child.
     */
    private void addControllerView(View view, LayoutParams params) {
        boolean hasCover = indexOfChild(mVodControllerCover) != -1;
        if (hasCover) {
            removeView(mVodControllerCover);
        }
        addView(view, params);
        if (hasCover) {
            addView(mVodControllerCover, mVodControllerCoverParams);
        }
    }

    /**
     * Returns true when playback has to wait: the device is connected but not on Wi-Fi, and the
     * monitor still asks for checks. In that case it pauses running playback, clears the
     * controller state, shows a continue prompt and reports event 7. Callers stop what they were
     * doing when it returns true.
     */
    private boolean checkMobileNet() {
        if (NetworkUtils2.isConnected() && !NetworkUtils2.isWifi() && mNetworkMonitor.isNeedMonitor()) {
            // isPlaying is false before any player exists, so a first start is not paused here;
            // playWithMode returns on the true result instead.
            if (isPlaying()) {
                playerPause();
            }
            updateLoadingState(false);
            updatePlayState(false);
            updateReplay(false);
            keepScreenOn(false);
            displayCover(promptCover(MOBILE_NETWORK_HINT, "继续播放", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting the prompt turns monitoring off, so later checks and network
                    // changes no longer pause playback. If the player was never created, or a new
                    // start was held back, the stored model is played from scratch.
                    mNetworkMonitor.needMonitor(false);
                    if (SuperPlayerView.this.isInitialized() && !mPendingStart) {
                        playerResume();
                    } else {
                        playWithMode(mCurrentSuperPlayerModel);
                    }
                }
            }));
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(7, playEvent);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false and shows a reload prompt when there is no connection. The prompt's button
     * calls playerReplay, which replays the stored model only if
     * GlobalConfig.replayCurrentResource is set, and otherwise asks the callback with event 8.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils2.isConnected()) {
            if (isInitialized()) {
                playerStop();
            }
            updateLoadingState(false);
            updatePlayState(false);
            updateReplay(false);
            keepScreenOn(false);
            displayCover(promptCover(NO_NETWORK_HINT, "重新加载", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerReplay();
                }
            }));
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(7, playEvent);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns whether the app op is allowed for the calling uid and this package. If the
     * reflective call fails in any way, the error is logged and true is returned, so the float
     * window is still attempted.
     */
    private boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // AppOpsManager.checkOp(int, int, String) is hidden, so it is called through reflection
            Class clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(),
                    context.getPackageName());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * In full screen it hides the activity's content view and turns the decor black; on exit it
     * shows the content again on white. This view stays visible because updatePlayMode places it
     * in the decor beside the content. With an Activity context it also sets system UI flags and,
     * when entering, hides the soft keyboard.
     */
    private void fullScreen(boolean isFullScreen) {
        View rootView = getContentView();
        if (isFullScreen) {
            rootView.setVisibility(View.GONE);
            mDecorView.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            rootView.setVisibility(View.VISIBLE);
            mDecorView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // A non-Activity context gets only the visibility and colour change.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (isFullScreen) {
            final View decosView = activity.getWindow().getDecorView();
            if (decosView == null) return;
            int uiOptions;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                uiOptions = 8;
                decosView.setSystemUiVisibility(uiOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, entering hides the navigation and status bars with sticky
                // immersive mode.
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decosView.setSystemUiVisibility(uiOptions);
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // Leaving full screen resets the flags to visible on both API ranges.
            final View decorView = activity.getWindow().getDecorView();
            if (decorView == null) return;
            int uiOptions;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(uiOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Uses the label resource when one is set, and otherwise the label stored in the application
     * info.
     */
    private String getApplicationName() {
        Context applicationContext = mContext.getApplicationContext();
        ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        int          labelRes        = applicationInfo.labelRes;
        return labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : applicationContext.getString(labelRes);
    }

    private View getContentView() {
        return mDecorView
                .findViewById(android.R.id.content);
    }

    /**
     * Reads the package name through the package manager; a null context or a failed lookup gives
     * an empty string, and the failure is logged.
     */
    private String getPackagename() {
        if (mContext != null) {
            try {
                return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
            } catch (Exception e) {
                LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * Inflates the layout only to obtain the child views, detaches each one and adds the video
     * view, the controller for the current mode (hidden) and the danmaku view to this layout, in
     * that order so later children draw on top. Parent and decor are unknown until the view is
     * attached, so they are read in a posted runnable. That runnable throws if the parent is not a
     * FrameLayout, because full screen moves this view between parent and decor.
     */
    private void init(Context context) {
        mContext = context;
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.super_vod_player_view, null);
        mTXCloudVideoView = mRootView.findViewById(R.id.cloud_video_view);
        mVodControllerLarge = mRootView.findViewById(R.id.controller_large);
        mVodControllerSmall = mRootView.findViewById(R.id.controller_small);
        mVodControllerFloat = mRootView.findViewById(R.id.controller_float);
        mVodControllerCover = mRootView.findViewById(R.id.controller_cover);
        mDanmuView = mRootView.findViewById(R.id.danmaku_view);
        mVodControllerSmallParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVodControllerLargeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVodControllerCoverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The large, small and float controllers call back into this view; the cover controller
        // gets no player reference.
        mVodControllerLarge.setSuperPlayer(this);
        mVodControllerSmall.setSuperPlayer(this);
        mVodControllerFloat.setSuperPlayer(this);
        // Starts from an empty layout so that the child order below is exact.
        removeAllViews();
        mRootView.removeView(mDanmuView);
        mRootView.removeView(mTXCloudVideoView);
        mRootView.removeView(mVodControllerSmall);
        mRootView.removeView(mVodControllerLarge);
        mRootView.removeView(mVodControllerFloat);
        mRootView.removeView(mVodControllerCover);
        addControllerView(mTXCloudVideoView);
        // The field default of 1 is already set when init runs, so at construction the small
        // controller is the one added.
        if (getPlayMode() == 2) {
            addControllerView(mVodControllerLarge);
            mVodControllerLarge.hide();
        } else if (getPlayMode() == 1) {
            addControllerView(mVodControllerSmall);
            mVodControllerSmall.hide();
        }
        addControllerView(mDanmuView);
        post(new Runnable() {
            @Override
            public void run() {
                mDecorView = (ViewGroup) getRootView();
                mParentView = (ViewGroup) getParent();
                if (!FrameLayout.class.isAssignableFrom(mParentView.getClass())) {
                    throw new InvalidParameterException("SuperPlayerView的父View最好定义一个FrameLayout");
                }
                mLayoutParamFullScreenMode = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                // Window params are captured only in mode 1, which is the mode a new view is in.
                if (getPlayMode() == 1) {
                    mLayoutParamWindowMode = getLayoutParams();
                }
            }
        });
        // The monitor uses the application context and reports through onNetChange once
        // startMonitor has run, which the VOD event 2013 and the live event 2004 do.
        mNetworkMonitor = new NetworkMonitor(AppGlobals.getContext());
        mNetworkMonitor.setMonitorCallback(this);
        mReplayMonitorRunnable = new ReplayMonitorRunnable();
    }

    /**
     * Creates the live player once, with a fixed Referer header and the global render and decoder
     * settings. Later calls return at once, so global changes do not reach an existing player.
     */
    private void initLivePlayer(Context context) {
        if (mLivePlayer != null) {
            return;
        }
        mLivePlayer = new TXLivePlayer(context);
        mLivePlayConfig = new TXLivePlayConfig();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "qcloud.com");
        mLivePlayConfig.setHeaders(headers);
        mLivePlayer.setConfig(mLivePlayConfig);
        mLivePlayer.setRenderMode(GlobalConfig.renderMode);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.enableHardwareDecode(GlobalConfig.enableHWAcceleration);
    }

    /**
     * Creates the VOD player once. Its disk cache is a txcache folder on external storage when
     * caching is enabled, and progress callbacks are requested every 1000 ms, which drives the
     * progress branch of onPlayEvent.
     */
    private void initVodPlayer(Context context) {
        if (mVodPlayer != null) {
            return;
        }
        mVodPlayConfig = new TXVodPlayConfig();
        mVodPlayConfig.setCacheFolderPath(GlobalConfig.enableCache
                ? Environment.getExternalStorageDirectory().getPath() + "/txcache" : null);
        mVodPlayConfig.setMaxCacheItems(GlobalConfig.maxCacheItem);
        mVodPlayConfig.setProgressInterval(1000);
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(GlobalConfig.renderMode);
        mVodPlayer.setVodListener(this);
        mVodPlayer.enableHardwareDecode(GlobalConfig.enableHWAcceleration);
    }

    /**
     * Treats the app as in the background when the top activity of the first running task belongs
     * to another package. An empty task list or any exception counts as foreground.
     */
    private boolean isAppBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (!taskInfos.isEmpty()) {
                ComponentName topActivity = taskInfos.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
        return false;
    }

    private boolean isLivePlay(SuperPlayerModel superPlayerModel) {
        String url = superPlayerModel.videoURL;
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("rtmp://")) {
            mLivePlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            return true;
        } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
            mLivePlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            return true;
        }
        return false;
    }

    /**
     * Casts the context to Activity without a type check, so this view must be created with an
     * Activity context.
     */
    private void keepScreenOn(boolean keepScreenOn) {
        Activity activity = (Activity) getContext();
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private Bundle newBundle() {
        return new Bundle();
    }

    /**
     * Returns the model URL unchanged.
     */
    private String parseVodURL(SuperPlayerModel superPlayerModel) {
        return superPlayerModel.videoURL;
    }

    /**
     * Registers this view as listener again, because playerStop removes it, and resets the state
     * to -1 when the start call returns 0.
     */
    private void playLiveURL(String videoUrl) {
        if (mLivePlayer == null) {
            return;
        }
        mLivePlayer.setPlayListener(this);
        int result = mLivePlayer.startLivePlay(videoUrl, mLivePlayType);
        if (result == 0) {
            mCurrentPlayState = -1;
        }
    }

    /**
     * Prepares live playback for the NetWatcher: auto-adjust is off with the cache time fixed at 5
     * s both ways, a single quality entry is built from the current quality name and the model
     * URL, and the watcher starts on the live player.
     */
    private void playMultiStreamLiveURL(SuperPlayerModel model) {
        mLivePlayConfig.setAutoAdjustCacheTime(false);
        mLivePlayConfig.setMaxAutoAdjustCacheTime(5.0f);
        mLivePlayConfig.setMinAutoAdjustCacheTime(5.0f);
        mLivePlayer.setConfig(mLivePlayConfig);

        ArrayList<TCVideoQulity> list = new ArrayList<>();
        TCVideoQulity quality = new TCVideoQulity();
        // Index -1 marks an entry chosen by URL rather than by bitrate index, which qualitySelect
        // uses for VOD to restart from that URL.
        quality.index = -1;
        quality.name = mCurrentQuality;
        quality.title = SuperPlayerUtil.QualityMap.get(quality.name);
        quality.url = model.videoURL;
        list.add(quality);

        mVodControllerLarge.setQualityList(list);
        mVodControllerLarge.setDefaultQuality(quality);
        if (mWatcher == null) {
            mWatcher = new NetWatcher(mContext);
        }
        mWatcher.start(model.videoURL, mLivePlayer);
    }

    /**
     * Records a normal live config and starts the URL as it is.
     */
    private void playNormalLiveURL(SuperPlayerModel model) {
        TCVideoConfig config = new TCVideoConfig();
        config.isLive = true;
        config.videoURL = model.videoURL;
        config.isNormalLive = true;
        mTXVideoConfig = config;
        playLiveURL(config.videoURL);
    }

    /**
     * Splits the URL into a bizid and a streamid for the config, then plays the URL unchanged.
     * bizid is the text between the first // and the first dot, and streamid is the text between
     * the last slash and the last dot. For example, a host starting with 1234. and a path ending
     * in /abc.flv give bizid 1234 and streamid abc.
     */
    private void playTimeShiftLiveURL(SuperPlayerModel model) {
        String videoUrl   = model.videoURL;
        int    start      = videoUrl.indexOf("//");
        int    end        = videoUrl.indexOf(".");
        String bizid      = videoUrl.substring(start + 2, end);
        String playDomain = GlobalConfig.playShiftDomain;
        start = videoUrl.lastIndexOf("/");
        end = videoUrl.lastIndexOf(".");
        String streamid = videoUrl.substring(start + 1, end);
        final int appid = model.appid;

        TCVideoConfig config = new TCVideoConfig();
        config.isLive = true;
        config.appid = appid;
        config.streamid = streamid;
        config.bizid = bizid;
        config.videoURL = videoUrl;
        config.isNormalLive = false;
        mTXVideoConfig = config;
        playLiveURL(config.videoURL);
    }

    /**
     * Resolves the model's file id asynchronously and plays one URL from the answer. In order of
     * preference it uses the master playlist, then the transcode for the default classification,
     * then the source stream, and each branch fills the large controller's quality list in its own
     * way.
     */
    private void playWithFileId(final SuperPlayerModel superPlayerModel) {
        final SuperVodInfoLoader superVodInfoLoader = new SuperVodInfoLoader();
        superVodInfoLoader.setOnVodInfoLoadListener(new SuperVodInfoLoader.OnVodInfoLoadListener() {
            @Override
            public void onSuccess(PlayInfoResponseParser parser) {
                TCPlayInfoStream playInfoStream = parser.getMasterPlayList();
                // A new model carries the resolved URL and the sprite and key-frame data;
                // playWithURL reads only its URL.
                SuperPlayerModel model = new SuperPlayerModel();
                model.imageInfo = parser.getImageSpriteInfo();
                model.keyFrameDescInfos = parser.getKeyFrameDescInfos();

                if (playInfoStream != null) {
                    model.videoURL = playInfoStream.getUrl();

                    // playWithURL sets mIsPlayWithFileid to false, so both flags are assigned
                    // after the call; setting them earlier would be overwritten. The prepared
                    // event arrives later and sees them.
                    playWithURL(model);
                    mIsMultiBitrateStream = true;
                    mIsPlayWithFileid = true;
                } else {
                    LinkedHashMap<String, TCPlayInfoStream> streamList = parser.getTranscodePlayList();
                    // Without transcodes the source stream is played. A single quality entry is
                    // offered only when a default classification is reported.
                    if (streamList == null || streamList.size() == 0) {
                        TCPlayInfoStream playInfoStreamSource = parser.getSource();
                        if (playInfoStreamSource != null) {
                            model.videoURL = playInfoStreamSource.getUrl();
                            playWithURL(model);
                            String defaultVideoClassification = parser.getDefaultVideoClassification();
                            if (defaultVideoClassification != null) {
                                TCVideoQulity q = SuperPlayerUtil.convertToVideoQuality
                                        (playInfoStreamSource, defaultVideoClassification);
                                mVodControllerLarge.setDefaultQuality(q);
                                ArrayList<TCVideoQulity> list = new ArrayList<>();
                                list.add(q);
                                mVodControllerLarge.setQualityList(list);
                                // False keeps the prepared event from replacing this one-entry
                                // list with the player's bitrates.
                                mIsMultiBitrateStream = false;
                            }
                        }
                    } else {
                        // The transcode map is keyed by classification. The stream for the default
                        // classification is played, and every transcode is offered in the quality
                        // list.
                        String defaultVideoClassification = parser.getDefaultVideoClassification();
                        TCPlayInfoStream playInfoStreamTranscode = streamList.get
                                (defaultVideoClassification);
                        model.videoURL = playInfoStreamTranscode.getUrl();
                        playWithURL(model);
                        TCVideoQulity q = SuperPlayerUtil.convertToVideoQuality
                                (playInfoStreamTranscode);
                        mVodControllerLarge.setDefaultQuality(q);
                        ArrayList<TCVideoQulity> list = SuperPlayerUtil.convertToVideoQualityList
                                (streamList);
                        mVodControllerLarge.setQualityList(list);
                        mIsMultiBitrateStream = false;
                        mIsPlayWithFileid = true;
                    }
                }
            }
            @Override
            public void onFail(int code) {
            }
        });
        superVodInfoLoader.getVodByFileId(superPlayerModel);
    }

    /**
     * Central start path used by both start methods, replay, decoder changes and the
     * mobile-network prompt. It stops the old playback and stores the model first, so a start held
     * back by the checks can be retried later from mCurrentSuperPlayerModel. Players are created
     * only after both network checks pass.
     */
    private void playWithMode(SuperPlayerModel superPlayerModel) {
        playerStop();
        mCurrentSuperPlayerModel = superPlayerModel;
        // If a check returns early, mPendingStart stays true, which tells the mobile-network
        // prompt to restart from the model instead of resuming.
        mPendingStart = true;
        if (!checkNetwork() || checkMobileNet()) {
            return;
        }
        mPendingStart = false;
        initLivePlayer(getContext());
        initVodPlayer(getContext());
        // Arms the stall timer; unless loading is cleared within REPLAY_MONITOR_DURATION, the
        // monitor shows the replay overlay.
        replayMonitor(true);
        keepScreenOn(true);
        // Also sets mLivePlayType, which the branch below reads.
        boolean isLivePlay = isLivePlay(superPlayerModel);
        if (isLivePlay) {
            mReportLiveStartTime = System.currentTimeMillis();
            mLivePlayer.setPlayerView(mTXCloudVideoView);
            // FLV URLs take the time-shift path and RTMP URLs the normal path; only the RTMP path
            // clears the quality list.
            if (mLivePlayType == TXLivePlayer.PLAY_TYPE_LIVE_FLV) {
                playTimeShiftLiveURL(superPlayerModel);
            } else {
                ArrayList<TCVideoQulity> arrayList = new ArrayList<>();
                mVodControllerLarge.setQualityList(arrayList);
                playNormalLiveURL(superPlayerModel);
            }
        } else {
            mReportVodStartTime = System.currentTimeMillis();
            mVodPlayer.setPlayerView(mTXCloudVideoView);
            // A model without a URL is resolved by file id. That request is asynchronous, so
            // playback begins later in the loader callback.
            if (!TextUtils.isEmpty(superPlayerModel.videoURL)) {
                playWithURL(superPlayerModel);
            } else {
                playWithFileId(superPlayerModel);
            }
        }
        // Set after the start calls, so from here on isInitialized and the control methods address
        // the new player type.
        updatePlayType(isLivePlay ? 2 : 1);
        updateTitle(superPlayerModel.title);
        updateVideoProgress(0, 0);

        mVodControllerLarge.updateVttAndImages(superPlayerModel.imageInfo);
        mVodControllerLarge.updateKeyFrameDescInfos(superPlayerModel.keyFrameDescInfos);
    }

    private void playWithURL(SuperPlayerModel superPlayerModel) {
        playVodURL(parseVodURL(superPlayerModel));
    }

    /**
     * Starts VOD at mSeekPos with autoplay. The .m3u8 check can only turn the multi-bitrate flag
     * on; file-id paths that need it off set it after this call.
     */
    private void playVodURL(String videoUrl) {
        if (videoUrl.endsWith(".m3u8")) {
            mIsMultiBitrateStream = true;
        }

        if (mVodPlayer != null) {
            // Cleared so that the next event 2013 selects the default bitrate again.
            mDefaultSet = false;
            mVodPlayer.setStartTime(mSeekPos);
            mVodPlayer.setAutoPlay(true);
            // The listener is attached again because playerStop removed it.
            mVodPlayer.setVodListener(this);
            int result = mVodPlayer.startVodPlay(videoUrl);
            if (result == 0) {
                mCurrentPlayState = -1;
            }
        }
        mIsPlayWithFileid = false;
    }

    /**
     * Builds a hint view with one button. The button first removes the cover and then runs the
     * caller's listener, so a listener that shows a new cover keeps it.
     */
    private View promptCover(String hint, String btnText, final OnClickListener onClickListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_network_prompt, null);
        TextView hintText = view.findViewById(R.id.nwp_hint);
        hintText.setText(hint);
        TextView btn = view.findViewById(R.id.nwp_button);
        btn.setText(btnText);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCover();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return view;
    }

    /**
     * Cancels any pending stall check first, so repeated calls restart the 15-second window
     * instead of stacking runnables.
     */
    private void replayMonitor(boolean start) {
        mHandler.removeCallbacks(mReplayMonitorRunnable);
        if (start) {
            mHandler.postDelayed(mReplayMonitorRunnable, REPLAY_MONITOR_DURATION);
        }
    }

    /**
     * 1 requests landscape and 2 portrait. Any other value changes nothing, but the callback still
     * receives it.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void rotateScreenOrientation(int orientation) {
        switch (orientation) {
            case 1:
                ((Activity) mContext)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                ((Activity) mContext)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
        if (mSuperPlayerCallback != null) {
            mSuperPlayerCallback.onOrientationChanged(orientation);
        }
    }

    /**
     * Inserts a JPEG entry for the bitmap into the external image store, named after the current
     * time in milliseconds, writes the compressed bytes through the resolver stream, and then
     * updates the stored size. showSnapshotWindow runs it on an AsyncTask thread, and any
     * exception ends it without a report.
     */
    private void save2MediaStore(Bitmap bmp) {
        try {
            File sdRoot = Environment.getExternalStorageDirectory();
            String fileDir = "superplayer";
            File appDir = new File(sdRoot, fileDir);
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // Media dates are in seconds, so milliseconds are divided by 1000; for example, 5500
            // ms becomes 5.
            long curTime = System.currentTimeMillis() / 1000;
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            String path = file.getAbsolutePath();

            ContentValues values = new ContentValues();
            ContentResolver resolver = mContext.getContentResolver();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DATE_ADDED, curTime);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, curTime);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            values.put(MediaStore.Images.Media.WIDTH, width);
            values.put(MediaStore.Images.Media.HEIGHT, height);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream os = resolver.openOutputStream(uri);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            values.clear();
            values.put(MediaStore.Images.Media.SIZE, file.length());
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
        }
    }

    private void setSeekBarChanging(boolean changing) {
        mVodControllerSmall.setSeekBarChanging(changing);
        mVodControllerLarge.setSeekBarChanging(changing);
    }

    /**
     * Shows the snapshot in a popup at the right edge, saves it on a background thread, and
     * dismisses the popup 3000 ms later through this view's message queue.
     */
    private void showSnapshotWindow(final Bitmap bmp) {
        final PopupWindow window = new PopupWindow(mContext);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_new_vod_snap, null);
        ImageView iv_snap = v.findViewById(R.id.iv_snap);
        iv_snap.setImageBitmap(bmp);
        window.setContentView(v);
        window.setOutsideTouchable(true);
        window.showAtLocation(mRootView, Gravity.RIGHT, 0, 0);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                save2MediaStore(bmp);
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                window.dismiss();
            }
        }, 3000);
    }

    /**
     * Ignores a null model; otherwise it clears any cover, shows loading (which arms the stall
     * timer) and starts through playWithMode.
     */
    private void startLive(SuperPlayerModel model) {
        if (model == null) {
            return;
        }
        clearCover();
        updateLoadingState(true);
        playWithMode(model);
    }

    /**
     * Like the live start, but it also stores the seek position for playVodURL and hides the
     * replay overlay first.
     */
    private void startPlay(SuperPlayerModel videoModel, int seekPos) {
        if (videoModel == null) {
            return;
        }
        clearCover();
        mSeekPos = seekPos;
        updateReplay(false);
        updateLoadingState(true);
        this.playWithMode(videoModel);
    }

    /**
     * Showing loading also arms the stall timer and hiding it cancels the timer, so any path that
     * ends loading has to go through here.
     */
    private void updateLoadingState(boolean show) {
        mVodControllerSmall.updateLoadingState(show);
        mVodControllerLarge.updateLoadingState(show);
        replayMonitor(show);
    }

    private void updatePlayState(boolean playState) {
        mVodControllerSmall.updatePlayState(playState);
        mVodControllerLarge.updatePlayState(playState);
    }

    /**
     * Stores the type that isInitialized and the control methods switch on, and passes it to both
     * controllers.
     */
    private void updatePlayType(int playType) {
        mCurrentPlayType = playType;
        mVodControllerSmall.updatePlayType(playType);
        mVodControllerLarge.updatePlayType(playType);
    }

    private void updateReplay(boolean show) {
        mVodControllerSmall.updateReplay(show);
        mVodControllerLarge.updateReplay(show);
    }

    private void updateTitle(String title) {
        mVodControllerSmall.updateTitle(title);
        mVodControllerLarge.updateTitle(title);
    }

    private void updateVideoProgress(long playCurrent, long playDuration) {
        mVodControllerSmall.updateVideoProgress(playCurrent, playDuration);
        mVodControllerLarge.updateVideoProgress(playCurrent, playDuration);
    }


    /**
     * For VOD, this saves the position in mSeekPos, then stops and restarts the player. The
     * event-2003 handler seeks back to it. For live, playback restarts from the stored model with
     * the new decoder setting.
     */
    @Override
    public void HWAcceleration(boolean enable) {
        if (mCurrentPlayType == 1) {
            // Read by the next event 2003, which seeks back once and clears it.
            mChangeHWAcceleration = true;
            if (mVodPlayer != null) {
                mVodPlayer.enableHardwareDecode(enable);
                float time = mVodPlayer.getCurrentPlaybackTime();
                // Truncated to whole units; 12.7 becomes 12.
                mSeekPos = (int) time;
                playerStop();
                playWithMode(mCurrentSuperPlayerModel);
            }
        } else {
            if (mLivePlayer != null) {
                mLivePlayer.enableHardwareDecode(enable);
                playerStop();
                playWithMode(mCurrentSuperPlayerModel);
            }
        }
    }

    /**
     * removeView does nothing for a view that is not a child, so this can run whether or not a
     * cover is shown.
     */
    @Override
    public void clearCover() {
        mVodControllerCover.removeCoverView();
        removeView(mVodControllerCover);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void displayControllerView(boolean display) {
        if (display) {
            mVodControllerSmall.show();
            mVodControllerLarge.show();
        } else {
            mVodControllerSmall.hide();
            mVodControllerLarge.hide();
        }
    }

    @Override
    public void displayCover(View v, boolean withTitleBar) {
        displayCover(v);
        mVodControllerCover.withTitleBar(withTitleBar);
    }

    /**
     * Same steps as the start paths take before playWithMode, without starting anything.
     */
    @Override
    public void displayLoading() {
        clearCover();
        updateReplay(false);
        updateLoadingState(true);
    }

    @Override
    public void enableUpdateModeWhenBack(boolean enableUpdateMode) {
        mUpdateModeWhenBack = enableUpdateMode;
    }

    @Override
    public void favourite() {
        if (mSuperPlayerCallback != null) {
            Bundle favourite = newBundle();
            mSuperPlayerCallback.onSuperPlayerEvent(1, favourite);
        }
    }

    /**
     * Moves the floating window; it needs the window manager and params that updatePlayMode(3)
     * creates.
     */
    @Override
    public void floatUpdate(int x, int y) {
        mWindowParams.x = x;
        mWindowParams.y = y;
        mWindowManager.updateViewLayout(mVodControllerFloat, mWindowParams);
    }

    /**
     * Uses the video view's laid-out size, for example 1080 by 608, and falls back to 16:9 when
     * either side is still zero before layout.
     */
    @Override
    public Rational getAspectRatio() {
        if (mTXCloudVideoView != null) {
            int finalW = mTXCloudVideoView.getWidth();
            int finalH = mTXCloudVideoView.getHeight();
            if (finalW != 0 && finalH != 0) {
                return new Rational(finalW, finalH);
            }
        }
        return new Rational(16, 9);
    }

    @Override
    public TCVodControllerCover getCover() {
        return mVodControllerCover;
    }

    @Override
    public int getCurPlayState() {
        return mCurrentPlayState;
    }

    /**
     * Returns 0 for live or when no VOD player exists, since only the VOD player has a timeline;
     * getDuration below follows the same rule.
     */
    @Override
    public float getCurrentPlaybackTime() {
        if (!isInitialized() || mCurrentPlayType != 1) {
            return 0;
        }
        return mVodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public float getDuration() {
        if (!isInitialized() || mCurrentPlayType != 1) {
            return 0;
        }
        return mVodPlayer.getDuration();
    }

    @Override
    public TXLivePlayer getLivePlayer() {
        return mLivePlayer;
    }

    @Override
    public int getPlayMode() {
        return mCurrentPlayMode;
    }

    @Override
    public float getPlaySpeed() {
        return mPlaySpeed;
    }

    @Override
    public int getPlayState() {
        return mCurrentPlayState;
    }

    @Override
    public int getPlayType() {
        return mCurrentPlayType;
    }

    @Override
    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public TXVodPlayer getVodPlayer() {
        return mVodPlayer;
    }

    @Override
    public void setOnSuperBarListener(final OnSuperBarListener superBar) {
        onSuperBarListener=superBar;
    }

    @Override
    public void handleBack() {
        handleBack(getPlayMode());
    }

    @Override
    public boolean hasCoverView() {
        return indexOfChild(mVodControllerCover) != -1;
    }

    /**
     * Checks only that the player for the current type exists, not that it has started; for type 0
     * it returns false.
     */
    @Override
    public boolean isInitialized() {
        if (mCurrentPlayType == 1) {
            return mVodPlayer != null;
        }
        if (mCurrentPlayType == 2) {
            return mLivePlayer != null;
        }
        return false;
    }

    /**
     * True only for VOD in state 3, which event 2006 sets.
     */
    @Override
    public boolean isPlayEnd() {
        if (mCurrentPlayType != 1) {
            return false;
        }
        return mCurrentPlayState == 3;
    }

    /**
     * Reports the tracked state, not the player's own flag; both types treat state 1 as playing.
     */
    @Override
    public boolean isPlaying() {
        if (!isInitialized()) {
            return false;
        }
        if (mCurrentPlayType == 1) {
            return mCurrentPlayState == 1;
        } else {
            return mCurrentPlayState == 1;
        }
    }

    /**
     * VOD counts as prepared once any state other than -1 is recorded, including paused and
     * stopped. Live counts as prepared as soon as the player exists.
     */
    @Override
    public boolean isPrepared() {
        if (!isInitialized()) {
            return false;
        }
        if (mCurrentPlayType == 1) {
            return mCurrentPlayState > -1;
        } else {
            return true;
        }
    }

    @Override
    public void listen() {
        if (mSuperPlayerCallback != null) {
            Bundle listen = newBundle();
            mSuperPlayerCallback.onSuperPlayerEvent(16, listen);
        }
    }

    @Override
    public void mirrorChange(boolean isMirrorChanged) {
        if (mVodPlayer != null) {
            mVodPlayer.setMirror(isMirrorChanged);
        }
    }

    @Override
    public void onControllerBarHideOrShow(boolean isHide) {
        if(null!=onSuperBarListener){
            onSuperBarListener.controllerBarHideOrShow(isHide);
        }
    }

    /**
     * Releases the controllers, the HTTP client instance and the network monitor, and cancels the
     * stall timer. Outside float mode (3) it also sends the danmaku release to a worker and stops
     * playback; in float mode both are left as they are. The video view's render view is removed
     * in every mode.
     */
    @Override
    public void onDestroy() {
        mVodControllerSmall.release();
        mVodControllerLarge.release();
        mVodControllerFloat.release();
        TCHttpURLClient.getInstance().release();
        mNetworkMonitor.stopMonitor();
        mNetworkMonitor.setMonitorCallback(null);
        mHandler.removeCallbacks(mReplayMonitorRunnable);
        if (getPlayMode() != 3) {
            ThreadUtils.executeDefault(new DestroyTask(mDanmuView));
            playerStop();
        }
        mTXCloudVideoView.removeVideoView();
    }

    @Override
    public void onDestroyUI() {
        onDestroy();
    }

    /**
     * Back is consumed in every mode, but only full screen acts on it, through handleBack.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        if (getPlayMode() == 2) {
            handleBack(getPlayMode());
        }
        return true;
    }

    @Override
    public void onNetChange(NetworkInfo networkInfo) {
        // A change to mobile data while monitoring pauses playback and shows the continue prompt.
        checkMobileNet();
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        status.toString();
    }

    /**
     * Leaves full screen for window mode and marks it to be restored, and pauses danmaku. VOD is
     * paused only if it is playing, and the method records whether the app went to the background
     * so onResume can restart it. Live playback is not paused here.
     */
    @Override
    public void onPause() {
        if (getPlayMode() == 2) {
            updatePlayMode(1);
            if (mPlayerConfigChangeListener != null) {
                mPlayerConfigChangeListener.onRestoreLandscape(true);
            }
            mRestoreLandscape = true;
        }
        if (mDanmuView != null && mDanmuView.isPrepared()) {
            mDanmuView.pause();
        }
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                if (isPlaying()) {
                    playerPause();
                    mCurrentPlayState = 2;
                    mResumePlayer = isAppBackground(getContext());
                }
            }
        }
    }

    /**
     * Handles VOD player events by number, updating mCurrentPlayState, the controllers and both
     * callbacks. Event 2005 is not logged because it arrives about once a second.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle status) {
        String           playEventLog = null;
        final ArrayList<TCVideoQulity> qualityList = new ArrayList<>();
        if (event != 2005) {
            playEventLog = "TXVodPlayer onPlayEvent event: " + event + ", " + status.getString("EVT_MSG");
            TXCLog.d(TAG, playEventLog);
        }

        // Event 2013 starts network monitoring and, for multi-bitrate streams, builds the quality
        // list from the player's bitrates after sorting them. On the first such event after a
        // start, the last entry in sorted order becomes the default; for example, with three
        // bitrates the entries get indexes 0 to 2 and entry 2 is applied.
        if (event == 2013) {
            mNetworkMonitor.startMonitor();
            if (mIsMultiBitrateStream) {
                ArrayList<TXBitrateItem> bitrateList = mVodPlayer.getSupportedBitrates();
                if (bitrateList == null || bitrateList.size() == 0) {
                    // Returning here also skips the playback-time sample at the end of this
                    // branch.
                    return;
                }
                Collections.sort(bitrateList);

                for (int i = 0, size = bitrateList.size(); i < size; ++i) {
                    qualityList.add(SuperPlayerUtil.convertToVideoQuality(bitrateList.get(i), i));
                }
                mVodControllerLarge.setQualityList(qualityList);
                if (!mDefaultSet) {
                    TXBitrateItem item = bitrateList.get(bitrateList.size() - 1);
                    mVodPlayer.setBitrateIndex(item.index);
                    TCVideoQulity q = SuperPlayerUtil.convertToVideoQuality(
                            bitrateList.get(bitrateList.size() - 1), bitrateList.size() - 1);
                    mVodControllerLarge.setDefaultQuality(q);
                    mDefaultSet = true;
                }
            }
            mCurPlayBackTime = mVodPlayer.getCurrentPlaybackTime();
        } else if (event == 2003) {
            if (mChangeHWAcceleration) {
                playerSeekTo(mSeekPos, false);
                mChangeHWAcceleration = false;
            }
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(13, playEvent);
            }
        } else if (event == 2004) {
            updatePlayState(true);
            updateReplay(false);
            keepScreenOn(true);
            setSeekBarChanging(false);
            mCurrentPlayState = 1;
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(4, playEvent);
            }
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                trackEvent.putFloat("trackBeginTime", mVodPlayer.getCurrentPlaybackTime());
                mSuperPlayerTrack.onSuperPlayerTrack(100, trackEvent);
            }
        } else if (event == 2006) {
            playerStop();
            updateLoadingState(false);
            updatePlayState(false);
            updateReplay(false);
            keepScreenOn(false);
            mCurrentPlayState = 3;
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                playEvent.putFloat("duration", getDuration());
                mSuperPlayerCallback.onSuperPlayerEvent(6, playEvent);
            }
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                trackEvent.putFloat("trackBeginTime", mVodPlayer.getDuration());
                mSuperPlayerTrack.onSuperPlayerTrack(105, trackEvent);
            }

        } else if (event == 2007) {
            if (mCurrentPlayState == 1) {
                updateLoadingState(true);
                keepScreenOn(true);
            }
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                trackEvent.putFloat("trackBeginTime", mVodPlayer.getCurrentPlaybackTime());
                mSuperPlayerTrack.onSuperPlayerTrack(107, trackEvent);
            }
        } else if (event == 2005) {
            if (this.isPlaying() && !this.mVodPlayer.isPlaying()) {
                mVodPlayer.resume();
            }
            if (this.isPlaying()) {
                int progress = status.getInt("EVT_PLAY_PROGRESS_MS");
                int total = status.getInt("EVT_PLAY_DURATION_MS");
                Bundle progressEvent = newBundle();
                progressEvent.putInt("EVT_PLAY_PROGRESS_MS", progress / 1000);
                if (mSuperPlayerCallback != null) {
                    mSuperPlayerCallback.onSuperPlayerEvent(14, progressEvent);
                }
                // The tracker receives the same bundle with an added trackProgress key, after the
                // callback has already been given it.
                progressEvent.putInt("trackProgress", progress / 1000);
                if (mSuperPlayerTrack != null) {
                    mSuperPlayerTrack.onSuperPlayerTrack(109, progressEvent);
                }
                updateVideoProgress(progress / 1000, total / 1000);
                float curTime = mVodPlayer.getCurrentPlaybackTime();
                // Loading is hidden only when the position differs from the previous sample, so a
                // stalled player keeps the indicator and the stall timer running.
                if (mCurPlayBackTime != curTime) {
                    updateLoadingState(false);
                }
                mCurPlayBackTime = curTime;
            }
        } else if (event == 2103) {
            updateLoadingState(true);
            keepScreenOn(true);
        } else if (event < 0) {
            playerStop();
            updateLoadingState(false);
            updatePlayState(false);
            if (checkNetwork()) {
                updateReplay(true, LOAD_ERROR_HINT);
            }
            keepScreenOn(false);
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                trackEvent.putFloat("trackBeginTime", mVodPlayer.getCurrentPlaybackTime());
                mSuperPlayerTrack.onSuperPlayerTrack(106, trackEvent);
            }

        }
    }

    /**
     * Handles live player events. Event 2004 marks playing; -2301 and 2006 end playback and send
     * callback events 12 and 11; other negative codes send event 7. Each ending path shows the
     * error overlay only when the network check passes.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        String playEventLog = null;
        if (event != 2005) {
            playEventLog = "TXLivePlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG");
            TXCLog.d(TAG, playEventLog);
        }
        // Starts network monitoring, clears loading and tells the watcher to leave its loading
        // state.
        if (event == 2004) {
            mNetworkMonitor.startMonitor();
            updateLoadingState(false);
            updatePlayState(true);
            updateReplay(false);
            keepScreenOn(true);
            mCurrentPlayState = 1;
            if (mWatcher != null) {
                mWatcher.exitLoading();
            }

            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(9, playEvent);
            }

            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                mSuperPlayerTrack.onSuperPlayerTrack(100, trackEvent);
            }
        } else if (event == -2301 || event == 2006) {
            playerStop();
            updateLoadingState(false);
            updatePlayState(false);
            if (checkNetwork()) {
                updateReplay(true, LOAD_ERROR_HINT);
            }
            keepScreenOn(false);

            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                if (event == -2301) {
                    mSuperPlayerCallback.onSuperPlayerEvent(12, playEvent);
                } else {
                    mSuperPlayerCallback.onSuperPlayerEvent(11, playEvent);
                }
            }

            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                if (event == -2301) {
                    mSuperPlayerTrack.onSuperPlayerTrack(106, trackEvent);
                }
            }
        } else if (event == 2007) {
            if (mCurrentPlayState == 1) {
                updateLoadingState(true);
                keepScreenOn(true);
            }
            if (mWatcher != null) {
                mWatcher.enterLoading();
            }
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                mSuperPlayerTrack.onSuperPlayerTrack(107, trackEvent);
            }
        } else if (event < 0) {
            playerStop();
            updateLoadingState(false);
            updatePlayState(false);
            if (checkNetwork()) {
                updateReplay(true, LOAD_ERROR_HINT);
            }
            keepScreenOn(false);
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(7, playEvent);
            }
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                mSuperPlayerTrack.onSuperPlayerTrack(106, trackEvent);
            }
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        status.toString();
    }

    @Override
    public void onResume() {

    }

    /**
     * Returns to full screen if onPause left it, but only once the posted init runnable has set
     * the decor and parent views. VOD resumes when it is not playing and either the app had gone
     * to the background or the caller asks. mResumePlayer is cleared in every case.
     */
    @Override
    public void onResume(boolean continuePlay) {
        if (mRestoreLandscape && mDecorView != null && mParentView != null) {
            updatePlayMode(2);
            if (mPlayerConfigChangeListener != null) {
                mPlayerConfigChangeListener.onRestoreLandscape(false);
            }
            mRestoreLandscape = false;
        }
        if (mDanmuView != null && mDanmuView.isPrepared() && mDanmuView.isPaused()) {
            mDanmuView.resume();
        }
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                if (!isPlaying()) {
                    if (mResumePlayer || continuePlay) {
                        playerResume();
                        mCurrentPlayState = 1;
                    }
                }
            }
        }
        mResumePlayer = false;
    }

    /**
     * Each time the window regains focus in full screen, the flags and colours from fullScreen are
     * applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (getPlayMode() == 2) {
                fullScreen(true);
            }
        }
    }

    @Override
    public void pausePlay() {
        playerPause();
    }

    /**
     * Clears the UI state first, then pauses the player for the current type; a live pause also
     * stops the watcher. The state becomes 2 even when no player exists.
     */
    @Override
    public void playerPause() {
        updateLoadingState(false);
        updatePlayState(false);
        updateReplay(false);
        keepScreenOn(false);

        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                mVodPlayer.pause();
                if (mSuperPlayerCallback != null) {
                    Bundle playEvent = newBundle();
                    mSuperPlayerCallback.onSuperPlayerEvent(5, playEvent);
                }
                if (mSuperPlayerTrack != null) {
                    Bundle trackEvent = newBundle();
                    trackEvent.putFloat("trackBeginTime", mVodPlayer.getCurrentPlaybackTime());
                    mSuperPlayerTrack.onSuperPlayerTrack(101, trackEvent);
                }
            }
        } else {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
                if (mSuperPlayerCallback != null) {
                    Bundle playEvent = newBundle();
                    mSuperPlayerCallback.onSuperPlayerEvent(10, playEvent);
                }
            }
            if (mWatcher != null) {
                mWatcher.stop();
            }
        }
        mCurrentPlayState = 2;
    }

    /**
     * Shows loading and playing UI at once. Then it either restarts the stored model, but only if
     * that model has a URL (a model started by file id has none), or hands the decision to the
     * callback with event 8 and the play type.
     */
    @Override
    public void playerReplay() {
        updateLoadingState(true);
        updatePlayState(true);
        updateReplay(false);
        keepScreenOn(true);
        if (GlobalConfig.replayCurrentResource) {
            if (mCurrentSuperPlayerModel != null && !TextUtils.isEmpty(mCurrentSuperPlayerModel.videoURL)) {
                playWithMode(mCurrentSuperPlayerModel);
            }
        } else {
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                playEvent.putInt("playType", mCurrentPlayType);
                mSuperPlayerCallback.onSuperPlayerEvent(8, playEvent);
            }
        }
    }

    /**
     * Runs both network checks first; no connection or a shown mobile prompt ends it before any
     * player call. Resuming arms the stall timer, which later loading-state updates cancel.
     */
    @Override
    public void playerResume() {
        if (!checkNetwork() || checkMobileNet()) {
            return;
        }
        updatePlayState(true);
        updateReplay(false);
        replayMonitor(true);
        keepScreenOn(true);
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                mVodPlayer.resume();
            }
        } else {
            if (mLivePlayer != null) {
                mLivePlayer.resume();
            }
        }
    }

    /**
     * VOD only. A user seek is raised to at least 1, and every seek is capped at one unit before
     * the end. For example, with duration 120.5 a request of 125 becomes 119 after the int cast,
     * and a user request of 0 becomes 1.
     */
    @Override
    public void playerSeekTo(int value, boolean fromUser) {
        if (mCurrentPlayType != 1) {
            return;
        }
        if (fromUser) {
            value = Math.max(1, value);
        }
        mSeekPos = value;
        if (mVodPlayer != null) {
            mSeekPos = mSeekPos >= (mVodPlayer.getDuration() - 1) ? (int) (mVodPlayer.getDuration() - 1) : mSeekPos;
            mVodPlayer.seek(mSeekPos);
            mCurPlayBackTime = mVodPlayer.getCurrentPlaybackTime();
        }

        // A user seek resumes playback unless VOD has already ended in state 3.
        if (fromUser && mCurrentPlayState != 3) {
            updateLoadingState(true);
            playerResume();
        }
    }

    /**
     * Removes the listeners before stopping both players, so events from the stopped session do
     * not reach this view, then sets state 2. The next start attaches the listener again in
     * playVodURL or playLiveURL.
     */
    @Override
    public void playerStop() {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
        }
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
            if (mWatcher != null) {
                mWatcher.stop();
            }
        }
        mCurrentPlayState = 2;
    }

    /**
     * A VOD entry with index -1 restarts from the entry's URL at the current time; other entries
     * switch the bitrate index in place. A live entry with a URL switches stream and shows a toast
     * with the result. The network check runs first and may show its own cover.
     */
    @Override
    public void qualitySelect(TCVideoQulity item) {
        if (!checkNetwork()) {
            return;
        }
        mCurrentQuality = item.name;
        mVodControllerLarge.setDefaultQuality(item);
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                updatePlayState(false);
                updateReplay(false);
                int index = item.index;
                if (index == -1) {
                    float time = mVodPlayer.getCurrentPlaybackTime();
                    mVodPlayer.stopPlay(true);
                    mVodPlayer.setStartTime(time);
                    mVodPlayer.startVodPlay(item.url);
                } else {
                    mVodPlayer.setBitrateIndex(index);
                }
            }
        } else {
            if (mLivePlayer != null) {
                if (!TextUtils.isEmpty(item.url)) {
                    int ret = mLivePlayer.switchStream(item.url);
                    if (ret < 0) {
                        ToastUtil.showToast("切换" + item.title + "清晰度失败，请稍候重试");
                    } else {
                        ToastUtil.showToast("正在切换到" + item.title + "...");
                    }
                }
            }
        }
    }

    /**
     * Clears the controller state, then shows the error on the replay overlay when a player
     * exists, or on a cover with a reload button otherwise. No network ends it early with that
     * check's own cover.
     */
    @Override
    public void requestFail() {
        updateLoadingState(false);
        updatePlayState(false);
        updateReplay(false);
        keepScreenOn(false);
        if (!checkNetwork()) {
            return;
        }
        if (isInitialized()) {
            updateReplay(true, LOAD_ERROR_HINT);
        } else {
            displayCover(promptCover(LOAD_ERROR_HINT, "重新加载", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperPlayerView.this.playerReplay();
                }
            }));
        }
        if (mSuperPlayerCallback != null) {
            Bundle playEvent = newBundle();
            mSuperPlayerCallback.onSuperPlayerEvent(7, playEvent);
        }
    }

    @Override
    public void resumeLive() {
        updatePlayType(2);
    }

    /**
     * True enters full screen (2) and false returns to the window (1).
     */
    @Override
    public void rotateScreen(boolean isChange) {
        int orientation = isChange ? 2 : 1;
        updatePlayMode(orientation);
    }

    @Override
    public void screen() {
        if (mSuperPlayerCallback != null) {
            Bundle playEvent = newBundle();
            mSuperPlayerCallback.onSuperPlayerEvent(17, playEvent);
        }
    }

    @Override
    public void setDefaultQuality(String quality) {
        if (!TextUtils.isEmpty(quality)) {
            DEFAULT_QUALITY = quality;
        }
    }

    @Override
    public void setOnPlayerConfigChangeListener(OnPlayerConfigChangeListener changeListener) {
        mPlayerConfigChangeListener = changeListener;
    }

    @Override
    public void setSuperPlayerCallback(SuperPlayerCallback playerCallback) {
        mSuperPlayerCallback = playerCallback;
    }

    @Override
    public void setSuperPlayerTrack(SuperPlayerTrack playerTrack) {
        mSuperPlayerTrack = playerTrack;
    }

    @Override
    public void share() {
        if (mSuperPlayerCallback != null) {
            Bundle playEvent = newBundle();
            mSuperPlayerCallback.onSuperPlayerEvent(2, playEvent);
        }
    }

    /**
     * Asks the active player for a bitmap; the popup and the save happen in the listener.
     */
    @Override
    public void snapshot() {
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                mVodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(Bitmap bmp) {
                        showSnapshotWindow(bmp);
                    }
                });
            }
        } else {
            if (mLivePlayer != null) {
                mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(Bitmap bmp) {
                        showSnapshotWindow(bmp);
                    }
                });
            }
        }
    }

    /**
     * Applied only when a VOD player exists; the speed is stored, shown in both controllers and
     * reported with event 15.
     */
    @Override
    public void speedChange(float speedLevel) {
        if (mVodPlayer != null) {
            mVodPlayer.setRate(speedLevel);
            mPlaySpeed = speedLevel;
            updatePlayRateSelected(speedLevel);
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                playEvent.putFloat("playSpeed", speedLevel);
                mSuperPlayerCallback.onSuperPlayerEvent(15, playEvent);
            }
        }
    }

    /**
     * Like playerStop, but it also clears the controller state and the screen-on flag and sends
     * tracker event 108.
     */
    @Override
    public void stopPlay() {
        playerStop();
        updateLoadingState(false);
        updatePlayState(false);
        updateReplay(false);
        keepScreenOn(false);
        if (mSuperPlayerTrack != null) {
            Bundle trackEvent = newBundle();
            mSuperPlayerTrack.onSuperPlayerTrack(108, trackEvent);
        }
    }

    @Override
    public void toggleDanmuku(boolean show) {
        if (mDanmuView != null) {
            mDanmuView.toggle(show);
        }
    }

    @Override
    public SuperPlayerTrack track() {
        return mSuperPlayerTrack;
    }

    @Override
    public void updateFavourite(boolean isFavourite) {
        mVodControllerSmall.updateFavourite(isFavourite);
        mVodControllerLarge.updateFavourite(isFavourite);
        mVodControllerCover.updateFavourite(isFavourite);
    }

    @Override
    public void updateLiveTime(String time) {
        mVodControllerSmall.updateLiveTime(time);
        mVodControllerLarge.updateLiveTime(time);
    }

    /**
     * Switches between window (1), full screen (2) and floating (3). The call is ignored while the
     * screen is locked or when the requested mode is already set. The new mode is stored and the
     * listener notified only when no branch returns early.
     */
    @Override
    public void updatePlayMode(int mode) {
        if (mLockScreen) {
            return;
        }
        if (getPlayMode() == mode) {
            return;
        }
        fullScreen(mode == 2);
        mVodControllerFloat.hide();
        mVodControllerSmall.hide();
        mVodControllerLarge.hide();

        // Full screen moves this view from its parent into the decor view with match-parent params
        // and requests landscape.
        if (mode == 2) {
            removeView(mVodControllerSmall);
            addControllerView(mVodControllerLarge, mVodControllerLargeParams);
            mParentView.removeView(this);
            mDecorView.addView(this, mLayoutParamFullScreenMode);
            rotateScreenOrientation(1);
            mVodControllerLarge.show();

        } else if (mode == 1) {

            // Leaving the float window sends an action intent and pauses the player. If window
            // params were captured, it also removes the overlay and resumes in the in-layout video
            // view; otherwise it returns and the mode stays 3. An exception is logged, and the
            // mode still becomes 1.
            if (getPlayMode() == 3) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.tencent.liteav.play.action.float.click");
                    mContext.startActivity(intent);
                    if (mCurrentPlayType == 1) {
                        mVodPlayer.pause();
                    } else {
                        mLivePlayer.pause();
                        if (mWatcher != null) {
                            mWatcher.stop();
                        }
                    }
                    if (mLayoutParamWindowMode == null) {
                        return;
                    }
                    mWindowManager.removeView(mVodControllerFloat);
                    if (mCurrentPlayType == 1) {
                        mVodPlayer.setPlayerView(mTXCloudVideoView);
                        mVodPlayer.resume();
                    } else {
                        mLivePlayer.setPlayerView(mTXCloudVideoView);
                        mLivePlayer.resume();
                    }
                } catch (Exception e) {
                    LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                }
            } else if (getPlayMode() == 2) {
                if (mLayoutParamWindowMode == null) {
                    return;
                }
                removeView(mVodControllerLarge);
                addControllerView(mVodControllerSmall, mVodControllerSmallParams);
                mDecorView.removeView(this);
                mParentView.addView(this, mLayoutParamWindowMode);
                rotateScreenOrientation(2);
            }
            mVodControllerSmall.show();
        } else if (mode == 3) {
            if (!GlobalConfig.enableFloatWindow) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(mContext)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivity(intent);
                    return;
                }
            } else {
                if (!checkOp(mContext, OP_SYSTEM_ALERT_WINDOW)) {
                    ToastUtil.showToast("进入设置页面失败,请手动开启悬浮窗权限");
                    return;
                }
            }

            if (mCurrentPlayType == 1) {
                mVodPlayer.pause();
            } else {
                mLivePlayer.pause();
                if (mWatcher != null) {
                    mWatcher.stop();
                }
            }
            // The overlay is added through the application context's window manager at the rect
            // from GlobalConfig, and the active player then renders into the float controller's
            // own video view.
            mWindowManager = (WindowManager) mContext.getApplicationContext().
                    getSystemService(Context.WINDOW_SERVICE);
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowParams.format = PixelFormat.TRANSLUCENT;
            mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            SuperPlayerGlobalConfig.TXRect floatViewRect = GlobalConfig.floatViewRect;
            mWindowParams.x = floatViewRect.x;
            mWindowParams.y = floatViewRect.y;
            mWindowParams.width = floatViewRect.width;
            mWindowParams.height = floatViewRect.height;
            mWindowManager.addView(mVodControllerFloat, mWindowParams);

            TXCloudVideoView videoView = mVodControllerFloat.getFloatVideoView();
            if (videoView != null) {
                if (mCurrentPlayType == 1) {
                    mVodPlayer.setPlayerView(videoView);
                    mVodPlayer.resume();
                } else {
                    mLivePlayer.setPlayerView(videoView);
                    mLivePlayer.resume();
                }
            }
        }
        mCurrentPlayMode = mode;
        if (mPlayerConfigChangeListener != null) {
            mPlayerConfigChangeListener.onCurrentPlayMode(mode);
        }
    }

    @Override
    public void updatePlayRateSelected(float speedLevel) {
        mVodControllerSmall.updatePlayRateSelected(speedLevel);
        mVodControllerLarge.updatePlayRateSelected(speedLevel);
    }

    @Override
    public void updateRestoreLandscape(boolean restoreLandscape) {
        mRestoreLandscape = restoreLandscape;
    }

    @Override
    public void windows() {
        if (mSuperPlayerCallback != null) {
            Bundle playEvent = newBundle();
            mSuperPlayerCallback.onSuperPlayerEvent(18, playEvent);
        }
    }

    @Override
    public void withBack(boolean small, boolean large) {
        mVodControllerSmall.setBackVisibility(small);
        mVodControllerLarge.setBackVisibility(large);
    }

    @Override
    public void withFavourite(boolean isShow) {
        mVodControllerSmall.setFavouriteVisibility(isShow);
        mVodControllerLarge.setFavouriteVisibility(isShow);
    }

    @Override
    public void withListen(boolean isShow) {
        mVodControllerSmall.setListenVisibility(isShow);
        mVodControllerLarge.setListenVisibility(isShow);
        mVodControllerCover.withListen(isShow);
    }

    @Override
    public void withScreen(boolean isShow) {
        mVodControllerSmall.setTvScreenVisibility(isShow);
        mVodControllerLarge.setTvScreenVisibility(isShow);
    }

    @Override
    public void withShare(boolean isShow) {
        mVodControllerSmall.setShareVisibility(isShow);
        mVodControllerLarge.setShareVisibility(isShow);
    }

    @Override
    public void withWindows(boolean isShow) {
        mVodControllerSmall.setWindowsVisibility(isShow);
        mVodControllerLarge.setWindowsVisibility(isShow);
        mVodControllerCover.withWindows(isShow);
    }

    /**
     * From full screen it returns to window mode when mUpdateModeWhenBack is set, and reports
     * otherwise. From window mode it always reports, with callback event 3 and tracker event 104.
     * Float mode does nothing.
     */
    @Override
    public void handleBack(int playMode) {
        boolean notify = false;
        if (playMode == 2) {
            if (mUpdateModeWhenBack) {
                updatePlayMode(1);
            } else {
                notify = true;
            }
        } else if (playMode == 1) {
            notify = true;
        }
        if (notify) {
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(3, playEvent);
            }
            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                if (mCurrentPlayType == 1 && mVodPlayer != null) {
                    // The tracker gets the full duration if VOD has ended, and the current
                    // position otherwise.
                    float duration = isPlayEnd() ? mVodPlayer.getDuration() : mVodPlayer.getCurrentPlaybackTime();
                    trackEvent.putFloat("trackBeginTime", duration);
                }
                mSuperPlayerTrack.onSuperPlayerTrack(104, trackEvent);
            }
        }
    }


    private void updateReplay(boolean show, String msg) {
        mVodControllerSmall.updateReplay(show, msg);
        mVodControllerLarge.updateReplay(show, msg);
    }


    /**
     * Replaces any previous cover, then adds the cover as the last child with a title bar whose
     * back button goes to handleBack; a null view only clears. The small and large controllers are
     * hidden either way.
     */
    @Override
    public void displayCover(View v) {
        clearCover();
        if (v != null) {
            addView(mVodControllerCover, mVodControllerCoverParams);
            mVodControllerCover.withTitleBar(true);
            mVodControllerCover.addCoverView(v);
            mVodControllerCover.back().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperPlayerView.this.handleBack();
                }
            });
        }
        mVodControllerSmall.hide();
        mVodControllerLarge.hide();
    }

    /**
     * Picks a quality from the list using the current and default quality names, and shows a toast
     * and returns when none is found. Otherwise it fills the large controller and starts the
     * chosen URL, with the title and optional resourceId from the bundle.
     */
    @Override
    public void startLive(ArrayList<TCVideoQulity> arrayList, Bundle bundle) {
        TCVideoQulity model = SuperPlayerUtil.getDefaultVideoQuality(arrayList, mCurrentQuality, DEFAULT_QUALITY);
        if (model == null) {
            String message = "没有直播资源";
            ToastUtil.showToast(message);
            return;
        }
        mVodControllerLarge.setQualityList(arrayList);
        mVodControllerLarge.setDefaultQuality(model);
        String title = bundle.getString("title", "");
        mResourceId = bundle.getInt("resourceId", mResourceId);
        SuperPlayerModel videoModel = new SuperPlayerModel();
        videoModel.videoURL = model.url;
        videoModel.title = title;
        startLive(videoModel);
    }

    /**
     * Same as the live start but for VOD. It also reads startTime, and without that key the
     * previous mSeekPos is used again.
     */
    @Override
    public void startPlay(ArrayList<TCVideoQulity> arrayList, Bundle bundle) {
        TCVideoQulity model = SuperPlayerUtil.getDefaultVideoQuality(arrayList, mCurrentQuality, DEFAULT_QUALITY);
        if (model == null) {
            String message = "没有视频资源";
            ToastUtil.showToast(message);
            return;
        }
        mVodControllerLarge.setQualityList(arrayList);
        mVodControllerLarge.setDefaultQuality(model);
        String title = bundle.getString("title", "");
        int seekPos = bundle.getInt("startTime", mSeekPos);
        mResourceId = bundle.getInt("resourceId", mResourceId);
        SuperPlayerModel videoModel = new SuperPlayerModel();
        videoModel.videoURL = model.url;
        videoModel.title = title;
        startPlay(videoModel, seekPos);
    }


    /**
     * Posted on the main handler while loading is shown, and runs only if loading has not been
     * cleared in time. It stops playback, shows the load-error overlay unless the network check
     * shows a no-network cover, and reports callback event 7 and tracker event 106.
     */
    public class ReplayMonitorRunnable implements Runnable {

        @Override
        public void run() {
            playerStop();
            updateLoadingState(false);
            updatePlayState(false);
            if (checkNetwork()) {
                updateReplay(true, LOAD_ERROR_HINT);
            }
            keepScreenOn(false);
            if (mSuperPlayerCallback != null) {
                Bundle playEvent = newBundle();
                mSuperPlayerCallback.onSuperPlayerEvent(7, playEvent);
            }

            if (mSuperPlayerTrack != null) {
                Bundle trackEvent = newBundle();
                // Only VOD has a position to report; live sends an empty bundle.
                if (mCurrentPlayType == 1) {
                    trackEvent.putFloat("trackBeginTime", mVodPlayer.getCurrentPlaybackTime());
                }
                mSuperPlayerTrack.onSuperPlayerTrack(106, trackEvent);
            }
        }

    }

}
