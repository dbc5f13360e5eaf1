/*
 * Coordinates audio course and book playback in a single shared instance that drives a bound
 * PlayService and reacts to its numeric state callbacks. Callers pass a play list and a song
 * through setPlayList or dispatch. If the service is not yet connected, the song is parked in
 * currentSong, the service is started and bound, and onServiceConnected builds the media session
 * and plays it. Each state reaches onStateChanged, which adjusts audio focus, the noisy-audio
 * receiver, the notification and the media session, saves progress, sends tracker and server
 * reports once, and passes the state to every PlaybackListener. While audio plays, a handler tick
 * feeds ProgressListener2 objects and periodic book break points, and setCourseInfo and setBookId
 * each clear the other's mode.
 */
package app.audio2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.bean.common.BaseResponseInfo;
import com.cydetec.zhidao.bean.course.AudioCourseDetailInfo;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.common.zdfloatwindow.FloatWindow;
import com.cydetec.zhidao.media.activity.PlayerActivity;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.service.PlayService;
import com.cydetec.zhidao.module.course.activity.AudioStudyListActivity;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.router.PluginUtils;
import com.tencent.liteav.play.utils.SuperPlayerUtil;
import com.tencent.liteav.play.view.TCVideoQulity;

import app.share.ActivityUtils;
import app.event.EventBusKt;
import app.event.RatioEvent;
import app.event.ToggleEvent;
import app.image2.ImageLoader2;
import app.repository.ApiRepository;
import app.video.VideoQualityProvider;
import com.cydetec.common.ui.utils.ToastUtil;
import app.base2.AppGlobals;
import video.event.VideoEventTracker;
import stats.PlayTracker;
import media.keys.MediaKeyReceiver;
import media.keys.RegistrableReceiver;
import callback.PanelListener;
import callback.SuccessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the service's own listener, set on connection, so every player event arrives through
 * onStateChanged, onBufferingEnd, onSeekDone and onServiceDestroyed here.
 */
public class AudioPlayManager implements PlayService.PlayStateListener {

    private static final String TAG = "c";
    /**
     * Created lazily by getInstance and never cleared here, so the manager outlives any activity.
     */
    private static AudioPlayManager instance;
    /**
     * Only read by the float-window click handler, which checks it with ActivityUtils before use
     * because it may point at a finished activity.
     */
    private Activity activity;
    /**
     * Null until onServiceConnected runs, and null again after stopAndRelease or an unexpected
     * disconnect. Most public methods guard on it, and dispatch treats null as the signal to start
     * and bind the service.
     */
    private PlayService playService;
    private boolean isCourseLoaded = false;
    private AudioCourseDetailInfo courseInfo;
    /**
     * Starts at -1, goes back to -1 in stopAndRelease, and only setCourseInfo gives it another
     * value.
     */
    private float score = -1;
    /**
     * An empty value means course mode. A non-empty value switches server reports to source type
     * 20 and turns on the ten-tick break point saves in recordPlayProgress.
     */
    private String bookId = ""; //当前听书的bookId
    /**
     * Keyed by the decimal string of the book id. setBookId prunes every key that differs from the
     * new id, so right after a switch only the current book's entry can remain.
     */
    private Map<String, EBookDetailBean> bookDetails = new HashMap<>();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The binder is cast to PlayService.PlayBinder, so it must come from the in-process
            // PlayService. Registering this manager as the listener routes later state changes to
            // onStateChanged.
            playService = ((PlayService.PlayBinder) service).getService();
            playService.setListener(AudioPlayManager.this);
            LogUtil.d(TAG, "onServiceConnected " + currentSong);
            // A new media session is built on each connection, so transport controls appear only
            // once the service is bound.
            initMediaSession();
            // Plays the song parked by setPlayList or dispatch while the service was unbound. The
            // isPlaying check avoids restarting audio the service is already playing after a
            // rebind.
            if (!isPlaying()) {
                dispatch(currentSong, "onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The platform calls this only when the bound service is lost unexpectedly, not after
            // unbindService, so the teardown in stopAndRelease never leads here.
            LogUtil.d(TAG, "onServiceDisconnected " + arg0);
            playService.setListener(null);
            playService = null;
            //断开连接后重新启动并绑定service
            startPlayService();
            // Rebinding leads back to onServiceConnected, which plays currentSong again if nothing
            // is playing.
            bindPlayService();
        }
    };

    private Context context;
    /**
     * Each one receives every state from onStateChanged and onRelease when the service is
     * destroyed. addPlaybackListener refuses duplicates.
     */
    private List<PlaybackListener> playbackListeners;
    /**
     * Fed by progressRunnable on each tick. Adding one starts the tick loop.
     */
    private List<ProgressListener2> progressListeners;


    /**
     * Registered when the service reports state 4 and unregistered on states -1, 5, 6, 7 and 8, so
     * unplugging headphones pauses only active playback.
     */
    private RegistrableReceiver noisyReceiver = new RegistrableReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Passing false leaves isPausedByUser unset, so a later AUDIOFOCUS_GAIN may resume
                // playback automatically.
                pausePlayback(false);
            }
        }
    };

    // 音频焦点管理监听
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.d(TAG, "onAudioFocusChange = " + focusChange);
            // Full and transient losses pause without marking a user pause, and ducking needs no
            // action here. Regaining focus resumes playback only if it is paused and the user did
            // not ask for that pause.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //失去音频焦点时暂停播放
                    if (isPlaying()) {
                        pausePlayback(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // After a pause through the media session or playByUser, isPausedByUser stays
                    // true, so regaining focus does not restart the audio.
                    if (isPlayerPaused() && !isPausedByUser()) {
                        requestFocusAndPlay();
                    }
                    break;
            }
        }
    };
    /**
     * Delay between progress ticks, in milliseconds. recordPlayProgress counts ticks, so its
     * ten-tick save period scales with this value: 10 s at 1000 ms.
     */
    private int progressIntervalMs = 1000;
    //进度监听是否在运行中
    private boolean progressRunning = false;
    // 进度通知线程
    private Runnable progressRunnable = new Runnable() {
        // The tick reposts itself. Because && binds tighter than ||, it stops when both listener
        // lists are empty, when the service is missing, when no song is set, or when the service
        // is not playing. Stopping clears progressRunning so startProgressUpdates can post it
        // again.
        @Override
        public void run() {
            // Ticks stop only when neither playbackListeners nor progressListeners are registered.
            if ((playbackListeners == null || playbackListeners.isEmpty()) && progressListeners.isEmpty() || playService == null ||
                    currentSong == null || !playService.isPlaying()) {
                progressRunning = false;
                return;
            }
            // The service reports the position in milliseconds. The same value goes to the tracker
            // and, with the song duration, to every progress listener.
            int position = playService.getCurrentPosition();

            VideoEventTracker.getInstance().onTick(currentSong.getId(), position);

            // In book mode this counts ticks and saves a break point on every tenth one.
            recordPlayProgress();

            for (ProgressListener2 listener : progressListeners) {
                listener.onProgressUpdate(position, currentSong.getDuration());
            }
            // The next tick is posted only after this tick's work, so the interval runs from the
            // end of one tick to the start of the next.
            handler.postDelayed(this, progressIntervalMs);
            progressRunning = true;
        }
    };

    @Override
    public void onRenderingStart() {
    }

    /**
     * Buffering end and seek completion both republish the session's position. The 0 passed is
     * ignored, because updatePlaybackState reads isPlaying and the live position itself.
     */
    @Override
    public void onBufferingEnd() {
        updatePlaybackState(0);
    }

    @Override
    public void onSeekDone() {
        updatePlaybackState(0);
    }

    /**
     * Tick counter for book break points. recordPlayProgress resets it to zero on each save.
     */
    private long reportCounter = 0;

    /**
     * The constructor creates it with the no-argument Handler, so it uses the looper of the thread
     * that first calls getInstance, and progress ticks run on that thread.
     */
    private Handler handler = null;
    private SongInfo currentSong = null;
    /**
     * Owned list that setPlayList clears and refills from the caller's list, so later changes to
     * the caller's list do not reach it. getPlayList returns this same instance.
     */
    private List<SongInfo> playList;
    /**
     * Last state number from the service. addPlaybackListener with syncFirst replays it to a new
     * listener.
     */
    private int playState = 0;
    /**
     * Picks the neighbouring song for playNext and playPrevious.
     */
    private PlayOrderStrategy songSwitchStrategy = PlayOrder.SEQUENTIAL;
    /**
     * True only after a pause requested through playByUser or the media session's onPause. Most
     * state changes reset it, but state 5 leaves it as it was set.
     */
    private boolean isPausedByUser = false;
    private MediaSessionCompat mediaSession;
    /**
     * Without a factory, updateNotification does nothing, so no notification appears until
     * setNotificationFactory is called.
     */
    private NotificationFactory notificationFactory = null;
    /**
     * Kept even while no service is bound, and setSpeed2 applies it again on every state 4, so a
     * rate chosen before playback starts still takes effect. stopAndRelease resets it to 1.
     */
    private float speed = 1;
    /**
     * Given to the float window as its permission listener. Its callbacks only log.
     */
    private SuccessCallback playbackListenerCallback = new SuccessCallback() {
        String tag = "Float Window Permission Check";

        @Override
        public void onStart() {
            LogUtil.d(tag, "onFail");
        }

        @Override
        public void onSuccess() {
            LogUtil.d(tag, "onSuccess");
        }
    };
    /**
     * View-state listener for the float window. Every callback only writes a log line, and none
     * touches playback.
     */
    private PanelListener floatWindowListener = new PanelListener() {
        String tag = "Float Window ViewState Change";

        @Override
        public void onShow() {
            LogUtil.d(tag, "onHide");
        }

        @Override
        public void onHide() {
            LogUtil.d(tag, "onBackToDesktop");
        }

        @Override
        public void onExpand() {
            LogUtil.d(tag, "onShow");
        }

        @Override
        public void onCollapse() {
            LogUtil.d(tag, "onMoveAnimStart");
        }

        @Override
        public void onSlide(int x_axis, int y_axis) {
            LogUtil.d(tag, "onPositionUpdate: x=" + x_axis + " y=" + y_axis);
        }

        @Override
        public void onClose() {
            LogUtil.d(tag, "onMoveAnimEnd");
        }

        @Override
        public void onDismiss() {
            LogUtil.d(tag, "onDismiss");
        }
    };
    /**
     * Registered for ACTION_MEDIA_BUTTON in initMediaSession. releaseMediaSession unregisters it
     * and sets it to null.
     */
    private MediaKeyReceiver headsetReceiver = new MediaKeyReceiver();
    /**
     * Pause, play, next and previous drive playback. The other callbacks only call the default
     * implementation and log.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            LogUtil.d(TAG,
                    "mSessionCallback onCommand command=" + command);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
            LogUtil.d(TAG, "mSessionCallback onCustomAction action=" + action);
        }

        @Override
        public void onFastForward() {
            super.onFastForward();
            LogUtil.d(TAG, "mSessionCallback onFastForward");
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            LogUtil.d(TAG,
                    "mSessionCallback onMediaButtonEvent mediaButtonEvent=" + mediaButtonEvent.getAction());
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPause() {
            // Marks the pause as the user's, so regaining audio focus will not resume it.
            pausePlayback(true);
            LogUtil.d(TAG, "mSessionCallback onPause");
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // Dispatching the current song toggles: it pauses if playing, resumes if paused, and
            // otherwise reloads the song.
            playCurrent();
            LogUtil.d(TAG, "mSessionCallback onPlay");
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
            LogUtil.d(TAG, "mSessionCallback onPlayFromMediaId mediaId=" + mediaId);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            super.onPlayFromSearch(query, extras);
            LogUtil.d(TAG, "mSessionCallback onPlayFromSearch query=" + query);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            super.onPlayFromUri(uri, extras);
            LogUtil.d(TAG, "mSessionCallback onPlayFromUri uri=" + uri.toString());
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            LogUtil.d(TAG, "mSessionCallback onPrepare");
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            super.onPrepareFromMediaId(mediaId, extras);
            LogUtil.d(TAG, "mSessionCallback onPrepareFromMediaId mediaId=" + mediaId);
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {
            super.onPrepareFromSearch(query, extras);
            LogUtil.d(TAG, "mSessionCallback onPrepareFromSearch query=" + query);
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            super.onPrepareFromUri(uri, extras);
            LogUtil.d(TAG, "mSessionCallback onPrepareFromUri uri=" + uri.toString());
        }

        @Override
        public void onRewind() {
            super.onRewind();
            LogUtil.d(TAG, "mSessionCallback onRewind");
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            LogUtil.d(TAG, "mSessionCallback onSeekTo pos=" + pos);
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            super.onSetRating(rating);
            LogUtil.d(TAG,
                    "mSessionCallback onSetRating rating=" + rating.toString());
        }

        @Override
        public void onSkipToNext() {//播放下一首音频
            // This is a user action, so a toast appears when no other song follows.
            playNextSong();
            LogUtil.d(TAG, "mSessionCallback onSkipToNext");
        }

        @Override
        public void onSkipToPrevious() {//播放上一首音频
            playPreviousSong();
            LogUtil.d(TAG, "mSessionCallback onSkipToPrevious");
        }

        @Override
        public void onSkipToQueueItem(long id) {
            super.onSkipToQueueItem(id);
            LogUtil.d(TAG, "mSessionCallback onSkipToQueueItem id=" + id);
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtil.d(TAG, "mSessionCallback onStop");
        }
    };
    /**
     * Set when state 1 is reported. The next state 4 consumes it and sends the tracker a stop
     * event before the play-start event.
     */
    private boolean isStartPending = false;

    /**
     * Every onStateChanged sets it and dispatchStateEvents clears it. Tracker and server reports
     * therefore run at most once per state change, even when state 7 reports early.
     */
    private boolean shouldSaveProgress = true;

    /**
     * Private, so getInstance is the only way to build it. The lists are created here and are
     * never set to null.
     */
    private AudioPlayManager(Context context) {
        this.context = context;
        playbackListeners = new ArrayList<>();
        progressListeners = new ArrayList<>();
        handler = new Handler();
        playList = new ArrayList<>();
    }

    /**
     * Needs mediaSession, which exists only after the first service connection.
     */
    private void setSessionActive(boolean active) {
        mediaSession.setActive(active);
    }

    /**
     * Linear search using SongInfo.isSameSong. Returns -1 for a null song, a null or empty list,
     * or no match.
     */
    private int indexOfSong(SongInfo songInfo, List<SongInfo> playList) {
        if (songInfo != null && playList != null && playList.size() != 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).isSameSong(songInfo)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds the floating mini-player with the song cover. Tapping it opens the page that matches
     * the song's source type.
     */
    private void showFloatWindow(final SongInfo song) {
        // 获取控制器（Controller）
        View view = LayoutInflater.from(context).inflate(R.layout.layout_splayer_control, null);
        // 点击浮窗跳转到对应的页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source type 1 opens the course page and 2 the live-course page, both by course
                // id. Any other type opens the audio player for the current bookId.
                if (song != null) {
                    if (song.getSourceType() == 1) {
                        Router.create("zdapp://zhidao/course/detail")
                                .with("courseId", song.getCourseId())
                                .navigate(context);
                    } else if (song.getSourceType() == 2) {//直播
                        Router.create("zdapp://zhidao/liveCourse/detail")
                                .with("courseId", song.getCourseId())
                                .navigate(context);
                    } else if (ActivityUtils.isActivityAlive(activity)) {
                        // The request code is added only when the live activity is
                        // AudioStudyListActivity, matched by simple class name. Only in that case
                        // is the navigation started from the activity instead of the context.
                        if (activity.getClass().getSimpleName().equals(AudioStudyListActivity.class.getSimpleName())) {
                            Router.create("zhidao://zhidaovip.com/audio/player")
                                    .with("bookId", bookId)
                                    .anim(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                                    .requestCode(10001)
                                    .navigate(activity);
                        } else {
                            Router.create("zhidao://zhidaovip.com/audio/player")
                                    .with("bookId", bookId)
                                    .anim(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                                    .navigate(context);
                        }
                    } else {
                        Router.create("zhidao://zhidaovip.com/audio/player")
                                .with("bookId", bookId)
                                .anim(R.anim.anim_bottom_in, R.anim.anim_bottom_out)
                                .navigate(context);
                    }
                }
            }
        });
        ImageView album = view.findViewById(R.id.sc_image_iv);
        ImageLoader2.loadCornerImage(context, song.getCoverUrl(), R.mipmap.icon_media_player_pic, R
                .mipmap.icon_media_player_pic, album, 3);
        // Built with the application context, so the window is not tied to any one activity. The
        // listeners passed in only log.
        FloatWindow
                .with(context.getApplicationContext())
                .setView(view)
                .setX(0, 0.13f)
                .setY(0, 0.13f)
                .setMoveRangeX(0, 0.8f)
                .setMoveRangeY(1, 0.7f)
                .setGravity(3, 35, 35)
                .setMoveAnimation(400L, new BounceInterpolator())
                //设置浮窗不显示的页面
                .setFilter(false, PlayerActivity.class,
                        CourseDetailV2.class, LiveCourseDetailV2.class)
                .setViewStateListener(floatWindowListener)
                .setPermissionListener(playbackListenerCallback)
                .setDesktopShow(false)
                .build();
    }

    /**
     * The service is started as well as bound, so it keeps running when the binding ends. On
     * Android O and later, the platform expects a service started with startForegroundService to
     * enter the foreground shortly after.
     */
    private void startPlayService() {
        Intent i = new Intent(context, PlayService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //android O上首次启动Service，需要使用startForegroundService
            context.startForegroundService(i);
        } else
            context.startService(i);
    }

    /**
     * Enables media-button and transport-control handling, activates the session, publishes an
     * initial playing or paused state, and registers headsetReceiver for media button broadcasts.
     */
    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(context, TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaSessionCallback);
        setSessionActive(true);
        updatePlaybackState(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        context.registerReceiver(headsetReceiver, filter);
    }

    /**
     * progressRunning is set before posting, so repeated calls between ticks cannot queue a second
     * loop.
     */
    private void startProgressUpdates() {
        if (!progressRunning) {
            progressRunning = true;
            handler.post(progressRunnable);
        }
    }

    private void stopPlayService() {
        context.stopService(new Intent(context, PlayService.class));
    }

    /**
     * Called when the service is destroyed. headsetReceiver is set to null after unregistering, so
     * a second call does not unregister it again.
     */
    private void releaseMediaSession() {
        if (mediaSession != null) {
            mediaSession.setCallback(null);
            mediaSession.release();
            mediaSession.setActive(false);
        }
        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private void notifyPlayAction(int state) {
        notifyPlayActionWithValue(state, -1);
    }

    /**
     * Maps a state to tracker calls using the current song and position. -1 reports a failure, 1
     * arms isStartPending, and 3 calls PlayTracker.onPlayEnd. 4, 5 and 6 send start, pause and end
     * events, 7 sends a play event with the full duration, and 9, used by setSpeed2, sends a speed
     * change carrying value. With no song, nothing is reported.
     */
    private void notifyPlayActionWithValue(int state, float value) {
        SongInfo songInfo = getCurrentSong();
        if (songInfo == null) {
            return;
        }
        int offset = getPosition();
        switch (state) {
            case -1:
                VideoEventTracker.getInstance().onStateChange(songInfo.getId(), offset);
                PlayTracker.getInstance().onPlayFailed(-1, "音频播放失败");
                break;
            case 1:
                isStartPending = true;
                break;
            case 3:
                PlayTracker.getInstance().onPlayEnd();
                break;
            case 4:
                if (isStartPending) {
                    isStartPending = false;
                    VideoEventTracker.getInstance().onStopEvent(songInfo.getId(), offset);
                }
                VideoEventTracker.getInstance().onPlayStartEvent(songInfo.getId(), offset);
                break;
            case 5:
                VideoEventTracker.getInstance().onPauseEvent(songInfo.getId(), offset);
                break;
            case 6:
                VideoEventTracker.getInstance().onEndEvent(songInfo.getId(), offset);
                break;
            case 7:
                VideoEventTracker.getInstance().onPlayEvent(songInfo.getId(), songInfo.getDuration());
                break;
            case 9:
                VideoEventTracker.getInstance().onSpeedChange(songInfo.getId(), offset, value);
                break;
        }
    }

    /**
     * Synchronized lazy creation. The first call must run on a thread with a looper, because the
     * constructor creates a Handler for that thread.
     */
    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager(AppGlobals.getContext());
        }
        return instance;
    }

    /**
     * Runs the tracker, break-point and completion reports only while shouldSaveProgress is set,
     * then clears it. An exception in any report is logged and skips the remaining reports for
     * that state.
     */
    private void dispatchStateEvents(int state) {
        if (shouldSaveProgress) {
            try {
                notifyPlayAction(state);
                saveBreakPoint(state);
                reportDone(state);
            } catch (Exception e) {
                LogUtil.w(AudioPlayManager.class.getSimpleName(), e.getMessage(), e);
            }
        }
        shouldSaveProgress = false;
    }

    /**
     * Takes the notification out of the foreground before unbinding. Unbinding alone does not stop
     * a started service, so stopAndRelease also calls stopPlayService.
     */
    private void unbindPlayService() {
        if (playService != null) {
            try {
                playService.stopForeground(true);
            } catch (Exception e) {
                LogUtil.e(TAG, "stopForeground error " + e.getMessage());
            }
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Requests the song's stream list, merges video and voice qualities, and picks the default
     * voice quality. Only when all of that succeeds does it store the URL, make the song current
     * and prepare the player.
     */
    private void fetchSongUrl(final SongInfo songInfo) {
        VideoQualityProvider.getInstance().requestAudioUrl(songInfo.getId(), new HttpCallback2<VideoListBean>() {
            @Override
            public void onError(HttpCode code) {
                ToastUtil.showToast("获取音频资源失败");
            }

            @Override
            public void onSuccess(VideoListBean videoListBean) {
                // A missing or empty list does nothing: no toast and no playback.
                if (videoListBean != null && videoListBean.getList() != null && videoListBean.getList().size() > 0) {
                    List<TCVideoQulity> videoQualities = VideoQualityProvider.getInstance().buildVodQualities(videoListBean.getList());
                    // Voice qualities are appended only when the video list produced at least one
                    // quality.
                    if (videoQualities != null && !videoQualities.isEmpty() && videoListBean.getVoiceList() != null && videoListBean.getVoiceList().size() > 0) {
                        List<TCVideoQulity> voiceQualities = VideoQualityProvider.getInstance().buildVoiceQualities(videoListBean.getVoiceList());
                        if (voiceQualities != null && voiceQualities.size() > 0) {
                            videoQualities.addAll(voiceQualities);
                        }
                    }
                    TCVideoQulity videoQuality = SuperPlayerUtil.getDefaultVideoQuality(videoQualities, "voice", "voice");
                    if (videoQuality == null) {
                        ToastUtil.showToast("没有音频资源");
                        return;
                    }
                    // The URL is stored on the SongInfo, so dispatching the same song later
                    // prepares it directly without another request.
                    songInfo.setPlayUrl(videoQuality.url);
                    currentSong = songInfo;
                    // The service may have been released while the request was in flight. In that
                    // case only a toast is shown, although currentSong has already changed.
                    if (playService != null) {
                        playService.prepareDataSource(songInfo.getPlayUrl());
                        PlayTracker.getInstance().onRestartPlay(songInfo.getId(), 3);
                    } else {
                        ToastUtil.showToast("获取音频资源失败，请刷新重试");
                    }
                }
            }
        });
    }

    private void unregisterNoisyReceiver() {
        noisyReceiver.unregister(context);
    }

    /**
     * For states 4 to 7, sends the position to the server in whole seconds: 95400 ms becomes 95.
     * Songs of source type 2 use submitSignIn. Others use fetchSignInStats with source type 1 for
     * trial songs, 20 whenever a bookId is set (overriding 1), and 3 otherwise.
     */
    private void saveBreakPoint(int state) {
        SongInfo songInfo = getInstance().getCurrentSong();
        if (songInfo == null) {
            return;
        }
        int courseId = songInfo.getId();
        final int audioId = songInfo.getCourseId();
        int position = getInstance().getPosition();

        if (state == 4 || state == 5 || state == 6 || state == 7) {
            //更新断点数据
            if (getCurrentSongType() == 2) {
                ApiRepository.getInstance().submitSignIn(courseId, position / 1000, new HttpCallback2<BaseResponseInfo>() {
                    @Override
                    public void onError(HttpCode code) {
                        LogUtil.d(TAG, "Live listen set BreakPoint value FAILED");
                    }

                    @Override
                    public void onSuccess(BaseResponseInfo baseResponseInfo) {
                        LogUtil.d(TAG, "Live listen set BreakPoint value SUCCEED");
                    }
                });
            } else {
                int signInSourceType = 3;
                if (isTrialSong()) {
                    signInSourceType = 1;
                }
                int offset = position / 1000;
                // 听书时类型为20
                if (!TextUtils.isEmpty(bookId)) {
                    signInSourceType = 20;
                }
                ApiRepository.getInstance().fetchSignInStats(courseId, signInSourceType, audioId, offset, new HttpCallback2<Integer>() {
                    @Override
                    public void onError(HttpCode code) {
                        LogUtil.d(TAG, "Audio set BreakPoint value FAILED");
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        LogUtil.d(TAG, "Audio set BreakPoint value SUCCEED");
                    }
                });
            }
        }
    }

    /**
     * 是否最后一首歌
     */
    private boolean isLastSong() {
        // Compares ids with the last entry of playList. It is false when there is no current song
        // or the list is empty.
        if (currentSong != null && CollectionUtil.isNotEmpty(playList)) {
            return currentSong.getId() == playList.get(playList.size() - 1).getId();
        }
        return false;
    }

    /**
     * 设置课程为已完成
     */
    private void reportDone(int state) {
        SongInfo songInfo = getInstance().getCurrentSong();
        if (songInfo == null) {
            return;
        }
        boolean isDone = false;
        int courseId = songInfo.getId();
        if (state == 7) {
            isDone = true;
        }

        // State 7 always counts as done. State 6 counts only above 99% of the duration, measured
        // in whole seconds. For example, 300500 ms and a position of 298000 ms give 298/300 ≈
        // 0.993, which passes. A zero position never counts.
        if (state == 6) {
            double total = songInfo.getDuration() / 1000;
            double currPos = getInstance().getPosition() / 1000;
            if (currPos != 0 && currPos / total > 0.99) {
                isDone = true;
            }
        }
        if (isDone) {
            //更新完成内容
            if (getCurrentSongType() == 2) {
                //直播课不上报完成标记
            } else {
                // Uses the same source-type rule as saveBreakPoint. Songs of source type 2 never
                // get here.
                int signInSourceType = 3;
                if (isTrialSong()) {
                    signInSourceType = 1;
                }
                // 听书时类型为20
                if (!TextUtils.isEmpty(bookId)) {
                    signInSourceType = 20;
                }
                ApiRepository.getInstance().getSignInRank(courseId, signInSourceType, new HttpCallback2<Integer>() {
                    @Override
                    public void onError(HttpCode code) {
                        LogUtil.d(TAG, "Audio set Done flag FAILED");
                    }

                    @Override
                    public void onSuccess(Integer aBoolean) {
                        // The server answers with an integer, and only 1 counts as success.
                        if (aBoolean != 1) {
                            LogUtil.d(TAG, "Audio set Done flag FAILED");
                        } else {
                            LogUtil.d(TAG, "Audio set Done flag SUCCEED");
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on every state 4 but acts once per course. The first time a non-trial, comment-enabled
     * course plays, it marks the course as started and posts RatioEvent 101 with enabled set.
     */
    private void updateStartLearnFlag() {
        if (!isTrialSong()) {
            LogUtil.d(TAG, "updateStartLearn");
            AudioCourseDetailInfo courseInfo = getInstance().getCourseInfo();
            if (courseInfo != null && courseInfo.isEnableComment() && !courseInfo.isStartLearn()) {
                courseInfo.setStartLearn(true);
                RatioEvent ratioEvent = new RatioEvent(101);
                EventBusKt.postEvent(ratioEvent.setEnabled(true));
            }
        }
    }


    /**
     * First asks the strategy with isUserAction true whether a different next song exists, then
     * asks again with the caller's flag for the song to dispatch. If there is no different song, a
     * toast appears only for user actions, so auto-advance from state 7 stays silent.
     */
    private void playNext(boolean isUserAction) {
        SongInfo nextCandidate = songSwitchStrategy.next(currentSong, playList, true);
        if (nextCandidate != null && !nextCandidate.equals(currentSong)) {
            SongInfo nextSong = songSwitchStrategy.next(currentSong, playList, isUserAction);
            dispatch(nextSong,"next(boolean isUserAction)");
        } else {
            if (isUserAction) {
                ToastUtil.showToast("已经是最后一条");
            }
        }

    }

    /**
     * Lollipop and later go through showForegroundNotification. Earlier versions always put the
     * service in the foreground.
     */
    private void updateNotification(int state) {
        if (notificationFactory == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showForegroundNotification(state);
        } else {
            showForegroundNotificationLegacy(state);
        }
    }

    /**
     * On Android O and later, the channel is created first if needed. In plugin mode the
     * notification is only posted; otherwise the service enters the foreground with it. Below O it
     * is only posted. Id 10001 is reused, so each call replaces the previous notification.
     */
    private void showForegroundNotification(int state) {
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder = notificationFactory
                .createNotification(context, this, state, currentSong);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            if (PluginUtils.isPlugin()) {
                notificationManager.notify(10001, builder.build());
            } else {
                playService.startForeground(10001, builder.build());
            }
        } else {
            notificationManager.notify(10001, builder.build());
        }
    }

    private void showForegroundNotificationLegacy(int state) {
        NotificationCompat.Builder builder = notificationFactory
                .createNotification(context, this, state, currentSong);
        playService.startForeground(10001, builder.build());
    }

    /**
     * Records who paused only when a service exists. audioFocusListener and noisyReceiver pass
     * false; the media session and playByUser pass true.
     */
    private void pausePlayback(boolean isUserPauseAction) {
        if (playService != null) {
            playService.pause();
            isPausedByUser = isUserPauseAction;
        }
    }

    /**
     * Same two-step check as playNext, but the toast appears whenever no different song exists,
     * whatever isUserAction is.
     */
    private void playPrevious(boolean isUserAction) {
        SongInfo previousSong = songSwitchStrategy.previous(currentSong, playList, true);
        if (previousSong != null && !previousSong.equals(currentSong)) {
            SongInfo nextSong = songSwitchStrategy.previous(currentSong, playList, isUserAction);
            dispatch(nextSong, "previous (boolean isUserAction)");
        } else {
            ToastUtil.showToast("这是第一条");
        }
    }

    private void registerNoisyReceiver() {
        noisyReceiver.register(context, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    /**
     * android8.0以上对于通知需要配置
     */
    private void createNotificationChannel() {
        //notificationChannel是全局唯一，所以只创建一次就可以
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id of the channel.
            String id = "com.cydetec.zhidao.media.service.PlayService";
            // The user-visible name of the channel.
            String name = "PlayService";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // getNotificationChannel returns null until the channel exists, so repeated calls skip
            // creation.
            if (mNotificationManager.getNotificationChannel(id) == null) {
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // Configure the notification channel.
                mChannel.enableLights(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Gives up the focus held through audioFocusListener. Called on states -1, 6, 7 and 8 and when
     * the service is destroyed.
     */
    private int releaseAudioFocus() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LogUtil.d(TAG, "releaseAudioFocus by ");
        return am.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Requests lasting focus for the music stream. Callers compare the result with 1
     * (AUDIOFOCUS_REQUEST_GRANTED) and do nothing if focus is refused.
     */
    private int requestAudioFocus() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LogUtil.d(TAG, "requestAudioFocus by ");
        return am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The result arrives later, asynchronously, in
     * serviceConnection.
     */
    private void bindPlayService() {
        Intent bindIntent = new Intent(context, PlayService.class);
        context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Publishes title, artist, duration and the launcher icon as artwork, then the playback state.
     * With no current song, the app name is the title and the duration is 0. Nothing happens
     * before the session exists or while it is inactive.
     */
    private void updateMetadata(int state) {
        if (mediaSession == null || !mediaSession.isActive()) {
            return;
        }
        boolean b = currentSong != null;
        String t = b ? currentSong.getTitle() : context.getString(R.string.app_name);
        String a = b ? currentSong.getTitle() : "";
        String ar = b ? currentSong.getArtist() : "";
        long d = b ? currentSong.getDuration() : 0;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_m);

        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, t)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, a)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, ar)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, d)
                .build());

        updatePlaybackState(state);
    }

    /**
     * The argument is unused. The state is always PLAYING or PAUSED from isPlaying, sent with the
     * live position, the current speed and an elapsedRealtime timestamp so controllers can
     * extrapolate the position. Only play/pause, next and previous are advertised.
     */
    private void updatePlaybackState(int state) {
        if (mediaSession == null || !mediaSession.isActive()) {
            return;
        }
        int s = isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        final PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                //设置当前状态
                .setState(s, playService.getCurrentPosition(), speed, SystemClock.elapsedRealtime())
                .setActions(actions);
        mediaSession.setPlaybackState(builder.build());
    }


    /**
     * Called on completion. Posts RatioEvent 102 only for the last song of a non-trial course that
     * takes comments, has no score from this user yet (below 0), is free or bought, and is not an
     * audition.
     */
    private void checkShowCommentDialog2() {
        if (!isTrialSong()) {
            LogUtil.d(TAG, "checkShowCommentDialog()");
            if (isLastSong()) {
                if (courseInfo != null && courseInfo.isEnableComment() && courseInfo.getMyScore() < 0 && courseInfo.isFreeOrHasBuy() && !courseInfo.isAudition()) {
                    LogUtil.d(TAG, "checkShowCommentDialog(), 需要弹窗");
                    EventBusKt.postEvent(new RatioEvent(102));
                }
            }
        }
    }


    /**
     * 播放当前音频
     */
    public void playCurrent() {
        dispatch(currentSong, "dispatch ()");
    }

    /**
     * Replaces the play list with a copy of songs. With no service, it parks song and starts and
     * binds the service, and onServiceConnected plays it; otherwise it dispatches song right away.
     * A null argument only shows a toast.
     */
    public synchronized void setPlayList(List<SongInfo> songs, SongInfo song, boolean showFloatWindow) {
        if (songs != null && song != null) {
            playList.clear();
            playList.addAll(songs);
            if (playService == null) {
                bindPlayService();
                startPlayService();
                currentSong = song;
            } else {
                dispatch(song, "dispatch by user setPlayList");
            }
            if (showFloatWindow) {
                showFloatWindow(song);
            }
            //用于更新会话状态关联课程
            int courseType = 3;
            if (song.getSourceType() == 1) {
                courseType = 1;
            } else if (song.getSourceType() == 2) {
                courseType = 2;
            }
            VideoEventTracker.getInstance().setSessionType(courseType);
            return;
        }
        ToastUtil.showToast("参数错误，无法播放音频课程");
    }

    /**
     * 播放音乐
     *
     * @param reason
     */
    public void dispatch(SongInfo s, String reason) {
        LogUtil.d(TAG, "dispatch BY=" + reason);
        LogUtil.d(TAG, "dispatch song=" + s);
        LogUtil.d(TAG, "dispatch getAudioFocus mService=" + playService);
        // Nothing plays without a play list, so setPlayList must come first. A null song is
        // ignored too.
        if (playList == null || playList.isEmpty()) {
            return;
        }
        if (s == null) {
            return;
        }
        // With a service, the current song toggles between pause and resume. A song that is
        // neither playing nor paused, or a different song, is stopped, released and loaded again
        // once focus is granted. If focus is refused, nothing changes and currentSong keeps its
        // old value.
        if (playService != null) {
            if (s.equals(currentSong)) {
                // Dispatching the playing song pauses it as a user pause, which is how playCurrent
                // and the session's onPlay act as a toggle.
                if (playService.isPlaying()) {
                    playByUser();
                } else if (playService.isPaused()) {
                    requestFocusAndPlay();
                } else {
                    playService.stop();
                    playService.release();
                    if (1 == requestAudioFocus()) {
                        currentSong = s;
                        // A known URL is prepared directly. Otherwise fetchSongUrl requests one
                        // and prepares asynchronously.
                        if (!TextUtils.isEmpty(currentSong.getPlayUrl())) {
                            playService.prepareDataSource(currentSong.getPlayUrl());
                            PlayTracker.getInstance().onRestartPlay(s.getId(), 3);
                        } else {
                            fetchSongUrl(currentSong);
                        }
                    }
                }
            } else {
                playService.stop();
                playService.release();
                if (1 == requestAudioFocus()) {
                    currentSong = s;
                    if (!TextUtils.isEmpty(currentSong.getPlayUrl())) {
                        playService.prepareDataSource(currentSong.getPlayUrl());
                        PlayTracker.getInstance().onRestartPlay(s.getId(), 3);
                    } else {
                        fetchSongUrl(currentSong);
                    }
                }
            }
        } else {
            // The song is parked, and onServiceConnected plays it once binding completes.
            LogUtil.d(TAG, "dispatch mService == null");
            currentSong = s;
            bindPlayService();
            startPlayService();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the cached detail only for a non-empty current bookId.
     */
    public EBookDetailBean getBookDetail() {
        if (!TextUtils.isEmpty(bookId) && bookDetails.containsKey(bookId)) {
            return bookDetails.get(bookId);
        }
        return null;
    }

    public String getBookId() {
        return bookId;
    }

    public AudioCourseDetailInfo getCourseInfo() {
        return courseInfo;
    }

    public float getScore() {
        return score;
    }

    /** Whether the course playing takes comments. */
    public boolean isCommentEnabled() {
        return courseInfo != null && courseInfo.isEnableComment();
    }

    //获取当前播放的是体验课课程还是直播课课程
    public int getCurrentSongType() {
        // Returns 0 when no song is set. Callers in this class treat 2 as live.
        if (currentSong != null) {
            return currentSong.getSourceType();
        } else {
            return 0;
        }
    }

    /**
     * Calls stop on the player, not pause, and keeps the binding. stopPlayback calls this before
     * the full teardown.
     */
    public synchronized void pauseService() {
        if (playService != null) {
            playService.stop();
        }
    }

    public int getPosition() {
        if (playService != null) {
            return playService.getCurrentPosition();
        }
        return 0;
    }

    public List<SongInfo> getPlayList() {
        return this.playList;
    }

    public SongInfo getCurrentSong() {
        return this.currentSong;
    }

    public float getSpeed() {
        return speed;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public int getDuration() {
        if (playService != null) {
            return playService.getState();
        }
        return 0;
    }

    public void removePlaybackListener(PlaybackListener listener) {
        if (playbackListeners.contains(listener)) {
            playbackListeners.remove(listener);
        }
    }

    /**
     * Does nothing without a service. Otherwise it stops the player and then releases everything
     * through stopAndRelease.
     */
    public synchronized void stopPlayback() {
        if (playService != null) {
            pauseService();
            stopAndRelease();
        }
    }

    public void removeProgressListener(ProgressListener2 listener) {
        if (progressListeners.contains(listener)) {
            progressListeners.remove(listener);
        }
    }

    public boolean isCourseLoaded() {
        return isCourseLoaded;
    }

    /**
     * Saves a partial percentage. Used on states 5 and 6.
     */
    public void saveCurrentProgress() {
        saveProgress(false);
    }

    /**
     * 获取当前播放是否是体验课的歌曲
     *
     * @return 是体验课歌曲
     */
    public boolean isTrialSong() {
        return currentSong != null && currentSong.isTrial();
    }

    /**
     * Stores the played percentage on currentSong and on its play-list entry found by isSameSong,
     * unless the song is already completed. Position 30000 ms of a 120000 ms song gives 25.0.
     * Values above 100 and finished calls become exactly 100.
     */
    public void saveProgress(boolean finished) {
        if (currentSong == null || playList.size() == 0) {
            return;
        }
        if (!currentSong.isCompleted()) {
            int index = indexOfSong(currentSong, playList);
            float p = 0;
            float ps = getPosition();
            float ds = currentSong.getDuration();
            p = ps * 100 / ds;
            if (p > 100.0) {
                p = 100.0f;
            }
            if (finished) {
                p = 100.0f;
            }

            currentSong.setProgress(p);
            // The list entry may be a different object from currentSong, so both are updated.
            // State 4 later reads this percentage to resume.
            if (index != -1 && index < playList.size()) {
                playList.get(index).setProgress(p);
            }
        }
    }

    public boolean isPlayerPaused() {
        return playService != null && playService.isPaused();
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    public boolean isPlaying() {
        return playService != null && playService.isPlaying();
    }

    public void playNextSong() {
        playNext(true);
    }

    public void pauseMedia() {
        if (playService != null)
            playService.pause();
    }

    public void resumeMedia() {
        if (playService != null)
            playService.resume();
    }

    /**
     * Pauses and marks the pause as the user's. dispatch calls it when the playing song is
     * dispatched again.
     */
    public void playByUser() {
        pausePlayback(true);
    }

    /**
     * Called on every progress tick, but counts ticks only in book mode. Every tenth tick it saves
     * a break point as state 4, about every 10 s at the default interval.
     */
    public void recordPlayProgress() {
        if (!TextUtils.isEmpty(bookId)) {//如果是伴听
            reportCounter++;
            //听书也10s存一次点
            if (reportCounter % 10 == 0) {
                saveBreakPoint(4);
                reportCounter = 0;
            }
        }
    }

    public void playPreviousSong() {
        playPrevious(true);
    }

    public void addPlaybackListener(PlaybackListener listener) {
        addPlaybackListener(listener, false);
    }

    /**
     * Duplicates are ignored. With syncFirst, the new listener immediately gets the play list and
     * the last known state and song instead of waiting for the next change.
     */
    public void addPlaybackListener(PlaybackListener listener, boolean syncFirst) {
        if (playbackListeners.contains(listener)) {
            return;
        }
        playbackListeners.add(listener);
        if (syncFirst) {
            listener.onPlayListChanged(playList);
            listener.onSongChanged(playState, currentSong);
        }
    }

    /**
     * Service teardown: gives up focus, releases the session and headset receiver, cancels all of
     * the app's notifications, and tells each playback listener to release.
     */
    @Override
    public void onServiceDestroyed() {
        releaseAudioFocus();
        releaseMediaSession();
        NotificationManagerCompat.from(context).cancelAll();
        Iterator<PlaybackListener> iterator = playbackListeners.iterator();
        while (iterator.hasNext()) {
            PlaybackListener listener = iterator.next();
            listener.onRelease();
        }
    }

    /**
     * Starts the tick loop. If nothing is playing, the first tick ends the loop again, and state 4
     * restarts it.
     */
    public void addProgressListener(ProgressListener2 listener) {
        if (progressListeners.contains(listener)) {
            return;
        }
        progressListeners.add(listener);
        startProgressUpdates();
    }

    /**
     * Posts ToggleEvent 11 for non-trial songs and removes the float window even without a
     * service. Only with a service does it release the player, unbind, stop the service, and reset
     * the song, list, course, score and speed. bookId is kept.
     */
    public synchronized void stopAndRelease() {
        if (!isTrialSong()) {
            EventBusKt.postEvent(new ToggleEvent(11));
        }
        dismissFloatWindow();
        if (playService != null) {
            playService.release();
            // An explicit unbind does not trigger onServiceDisconnected, so the service is not
            // restarted here. The listener is detached just after.
            unbindPlayService();
            stopPlayService();
            playService.setListener(null);
            playService = null;
            playList.clear();
            //设置默认播放速度
            speed = 1;
            currentSong = null;
            courseInfo = null;
            isCourseLoaded = false;
            score = -1;
        }

    }

    /**
     * Central handler for each player state. shouldSaveProgress is set again first, so
     * dispatchStateEvents reports this state once.
     */
    @Override
    public void onStateChanged(int state) {
        playState = state;
        LogUtil.d(TAG, "= state = " + playState);
        shouldSaveProgress = true;
        // Captured before the switch because state 7 may dispatch the next song and replace
        // currentSong. Listeners get the finished song for state 7 and the current one otherwise.
        final SongInfo songInfo = currentSong;
        switch (state) {
            case -1:
                unregisterNoisyReceiver();
                releaseAudioFocus();
                updateNotification(state);
                isPausedByUser = false;
                break;

            case 0:
            case 2:
            case 3:
                isPausedByUser = false;
                break;

            case 1:
                isPausedByUser = false;
                break;

            case 4:
                updateMetadata(state);
                // Resumes from saved progress above 1 and not 100 on a song not marked completed:
                // 25% of 120000 ms seeks to 30000 ms.
                if (currentSong != null && !currentSong.isCompleted()
                        && currentSong.getProgress() > 1 && currentSong.getProgress() != 100) {
                    seekTo((int) (currentSong.getProgress() * currentSong.getDuration() / 100));
                }
                // Applies the stored speed again on every start, so a rate chosen earlier or
                // before preparation holds.
                setSpeed2(speed);
                registerNoisyReceiver();
                updateNotification(state);
                setSessionActive(true);
                updatePlaybackState(state);
                startProgressUpdates();
                isPausedByUser = false;

                //播放时更新StartLearn标志位
                updateStartLearnFlag();
                break;
            case 5:
                // State 5 leaves isPausedByUser as the pause call set it, which the focus listener
                // relies on.
                saveCurrentProgress();
                unregisterNoisyReceiver();
                updateNotification(state);
                updatePlaybackState(state);
                break;
            case 6:
                saveCurrentProgress();
                unregisterNoisyReceiver();
                releaseAudioFocus();
                updatePlaybackState(state);
                isPausedByUser = false;
                break;
            case 7:
                // Reports completion now, while currentSong and the position still belong to the
                // finished song. The later report at the end of this method is then skipped
                // because shouldSaveProgress is cleared.
                dispatchStateEvents(state);
                saveProgress(true);
                unregisterNoisyReceiver();
                releaseAudioFocus();
                updateNotification(state);
                updatePlaybackState(state);
                isPausedByUser = false;
                checkShowCommentDialog2();
                //播放结束之后自动播放下一首
                if (NetworkUtil2.isConnected()) {
                    // Auto-advance needs a network connection and passes false, so no toast
                    // appears when nothing follows.
                    playNext(false);
                }
                break;
            case 8:
                LogUtil.d(TAG, "onStateChanged STATE_RELEASED");
                unregisterNoisyReceiver();
                releaseAudioFocus();
                isPausedByUser = false;
                break;
            default:
                break;

        }

        // Reports every other state. For state 7, this call finds shouldSaveProgress already
        // cleared.
        dispatchStateEvents(state);
        for (PlaybackListener listener : playbackListeners) {
            if (state == 7) {
                listener.onSongChanged(state, songInfo);
            } else {
                listener.onSongChanged(state, currentSong);
            }
        }
    }

    public void dismissFloatWindow() {
        if (FloatWindow.get() != null) {
            FloatWindow.destroy();
        }
    }

    /**
     * Resumes only once focus is granted. Used when focus returns and when a paused current song
     * is dispatched.
     */
    public void requestFocusAndPlay() {
        if (playService != null && 1 == requestAudioFocus()) {
            playService.resume();
        }
    }

    public void seekTo(int progress) {
        seekTo(progress, false);
    }

    /** Jumps 15 s back in the current song (not before its start), as a seek the tracker reports. */
    public void rewind() {
        // From 10000 ms this seeks to 0, not to -5000.
        seekTo(Math.max(0, getPosition() - 15 * 1000), true);
    }

    /** Jumps 15 s forward in the current song (not past its end), as a seek the tracker reports. */
    public void fastForward() {
        SongInfo song = getCurrentSong();
        int target = getPosition() + 15 * 1000;
        // From 110000 ms in a 120000 ms song, the target of 125000 is capped to 120000. A duration
        // of 0 or less applies no cap.
        if (song != null && song.getDuration() > 0) {
            target = Math.min(song.getDuration(), target);
        }
        seekTo(target, true);
    }

    /**
     * 跳转到指定位置
     *
     * @param isTrackerSeek 是否上报拖动事件
     */
    public void seekTo(int progress, boolean isTrackerSeek) {
        // The position before the seek is captured, so the tracker receives both the starting and
        // target offsets. Nothing happens without a service or a song.
        if (playService != null) {
            SongInfo songInfo = getCurrentSong();
            if (songInfo == null) {
                return;
            }
            int offset = getPosition();
            playService.seekTo(progress);
            if (isTrackerSeek) {
                VideoEventTracker.getInstance().onProgressEvent(songInfo.getId(), offset, progress);
            }
        }
    }

    /**
     * Caches only books with voice channel 1, keyed by the string form of the id so lookups by
     * bookId match.
     */
    public void cacheBookDetail(EBookDetailBean book) {
        if (book != null) {
            String key = "" + book.getId();
            if (book.getVoiceChannel() == 1) {
                bookDetails.put(key, book);
            }
        }
    }

    /**
     * Enters book mode. Clearing courseInfo makes isCommentEnabled and the course checks false,
     * and every cached book except this one is dropped.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
        this.courseInfo = null;

        if (!bookDetails.isEmpty()) {
            Iterator<String> iter = bookDetails.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if (!bookId.equals(key)) {
                    iter.remove();
                }
            }
        }
    }

    public void clearBookId() {
        this.bookId = "";
    }

    /**
     * The speed is stored first, even without a service. The tracker and the session are updated
     * only when the service accepts the rate.
     */
    public void setSpeed2(float speed) {
        this.speed = speed;
        if (playService != null) {
            if (playService.setPlaybackSpeed(speed)) {
                notifyPlayActionWithValue(9, speed);
                updatePlaybackState(0);
            }
        }
    }

    /**
     * Enters course mode by clearing bookId, so server reports return to source type 1 or 3.
     */
    public void setCourseInfo(AudioCourseDetailInfo courseInfo, boolean isCourseLoaded, float score) {
        this.courseInfo = courseInfo;
        this.isCourseLoaded = isCourseLoaded;
        this.score = score;
        this.bookId = "";
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    /**
     * In this class, onSongChanged gets every state from onStateChanged, onPlayListChanged is
     * called only on a syncFirst registration, and onRelease is called when the service is
     * destroyed.
     */
    public interface PlaybackListener {
        void onPlayListChanged(List<SongInfo> playList);

        void onSongChanged(int state, SongInfo playItem);

        void onRelease();
    }

    /**
     * Receives the position and duration in milliseconds on each tick while audio plays.
     */
    public interface ProgressListener2 {
        void onProgressUpdate(int mCurrentPosition, int totalDuration);
    }
}
