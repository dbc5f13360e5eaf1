/*
 * Plays one audio stream at a time through a single MediaPlayer inside a bound Android service,
 * and keeps its own state code that a single PlayStateListener follows. A client binds, gets the
 * service from PlayBinder.getService(), then calls prepareDataSource(url). That call sets up the
 * player, prepares asynchronously, and onPrepared starts playback. Playback controls check the
 * state code before they touch the player, because the player is null after release(). Errors
 * reported with unknown codes go through refreshPlayUrl, which fetches a fresh URL once per song
 * and restarts playback with resetAndPlay. Any other outcome ends in STATE_ERROR.
 */
package com.cydetec.zhidao.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.account2.AccountRepository;
import app.audio2.AudioPlayManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.video.VideoQualityProvider;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.bean.video.VideoListBean;
import com.cydetec.zhidao.media.bean.SongInfo;
import com.cydetec.zhidao.media.bean.Urllnfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.router.PluginUtils;
import com.tencent.liteav.play.utils.SuperPlayerUtil;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;

/**
 * 音频播放服务。
 *
 */

public class PlayService extends Service implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = PlayService.class.getSimpleName();

    /**
     * 播放状态枚举。
     *
     */
    private static final int STATE_ERROR = -1;
    /**
     * The codes are ordered on purpose: isPlayerReady accepts every code from STATE_INITIALIZED
     * upward except STATE_RELEASED, so STATE_ERROR (-1) and STATE_IDLE (0) count as not ready.
     * Inserting a new code among them changes that check.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_COMPLETED = 7;
    private static final int STATE_RELEASED = 8;

    /**
     * Changed only through setState, so every real transition also reaches the listener.
     */
    private int state = STATE_IDLE;
    /**
     * Created lazily by initPlayer and set to null by release. Control methods dereference it
     * without a null check and rely on the state checks to exclude STATE_RELEASED.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Built on the first onBind and returned to every later binding.
     */
    private PlayBinder binder = null;
    private PlayStateListener listener;
    /**
     * Counts consecutive failed prepareDataSource attempts; a successful prepare clears it.
     */
    private int retryCount = 0;

    public interface PlayStateListener {
        /**
         * 服务销毁监听
         */
        void onServiceDestroyed();

        /**
         * 状态改变监听
         *
         * @param state 状态
         */
        void onStateChanged(int state);

        /**
         * 渲染开始监听
         */
        void onRenderingStart();

        /**
         * 缓冲结束监听
         */
        void onBufferingEnd();

        /**
         * 跳转监听
         */
        void onSeekDone();
    }

    /**
     * Does not check state itself; its callers, onPrepared and resume, only reach it when the
     * player is prepared or paused.
     */
    private void startPlayback() {
        mediaPlayer.start();
        setState(STATE_PLAYING);
    }

    /**
     * Reuses an existing player without resetting it, so a second source needs resetAndPlay's
     * reset first. Registering the listeners again is harmless because each setter replaces the
     * previous one.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // A player restored after release() moves from STATE_RELEASED back to STATE_IDLE here, and
        // the listener sees that change.
        setState(STATE_IDLE);

        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * 指定播放器是否已经装备好可以响应命令了。
     *
     * @return 是否已经准备好了
     */
    private boolean isPlayerReady() {
        // For example, STATE_PAUSED (5) gives true, while STATE_ERROR (-1), STATE_IDLE (0) and
        // STATE_RELEASED (8) give false.
        return mediaPlayer != null && state >= STATE_INITIALIZED && state != STATE_RELEASED;
    }

    /**
     * Trial songs ask VideoQualityProvider for a fresh URL by audio id; other songs ask
     * AccountRepository by album and audio id. Either path either restarts playback through
     * resetAndPlay or ends in STATE_ERROR.
     */
    private void refreshPlayUrl() {
        // 播放失败时重新请求 url 进行播放
        if (AudioPlayManager.getInstance().isTrialSong()) {
            // A refresh state of 0 means this song has not been refreshed yet. Both callbacks set
            // it to 1, so a second error on the same song skips the request and goes straight to
            // STATE_ERROR.
            if (AudioPlayManager.getInstance().getCurrentSong().getRefreshState() == 0) {
                final SongInfo info = AudioPlayManager.getInstance().getCurrentSong();
                VideoQualityProvider.getInstance().requestAudioUrl(
                        info.getAudioId(), new HttpCallback2<VideoListBean>() {
                            @Override
                            public void onSuccess(VideoListBean bean) {
                                // Re-reads the current song when the response arrives, which may
                                // not be the song captured in info if the track changed during the
                                // request.
                                if (AudioPlayManager.getInstance().getCurrentSong() != null) {
                                    AudioPlayManager.getInstance().getCurrentSong().setRefreshState(1);
                                }
                                // An empty or missing list ends in STATE_ERROR.
                                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                                    // Voice qualities are appended only when the video quality
                                    // list is non-empty. The default pick below therefore searches
                                    // video qualities followed by voice qualities.
                                    ArrayList<TCVideoQulity> list = VideoQualityProvider.getInstance()
                                            .buildVodQualities(bean.getList());
                                    if (list != null && !list.isEmpty() && bean.getVoiceList() != null
                                            && bean.getVoiceList().size() > 0) {
                                        ArrayList<TCVideoQulity> voiceList =
                                                VideoQualityProvider.getInstance().buildVoiceQualities(bean.getVoiceList());
                                        if (voiceList != null && voiceList.size() > 0) {
                                            list.addAll(voiceList);
                                        }
                                    }
                                    // The chosen URL must be non-empty and start with "http". The
                                    // player must also still exist, because release() may have
                                    // nulled it while the request was pending.
                                    TCVideoQulity videoQulity = SuperPlayerUtil.getDefaultVideoQuality(list, "voice", "voice");
                                    if (videoQulity != null && !TextUtils.isEmpty(videoQulity.url) && videoQulity.url.startsWith("http")
                                            && mediaPlayer != null) {
                                        resetAndPlay(videoQulity.url);
                                    } else {
                                        ToastUtil.showToast("主动刷新播放失败~");
                                        setState(STATE_ERROR);
                                    }
                                } else {
                                    ToastUtil.showToast("主动刷新播放失败~");
                                    setState(STATE_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(HttpCode httpCode) {
                                if (AudioPlayManager.getInstance().getCurrentSong() != null) {
                                    AudioPlayManager.getInstance().getCurrentSong().setRefreshState(1);
                                }
                                setState(STATE_ERROR);
                            }
                        }
                );
            } else {
                setState(STATE_ERROR);
            }
        } else {
            // Non-trial songs follow the same once-per-song rule, using the account URL endpoint.
            if (AudioPlayManager.getInstance().getCurrentSong().getRefreshState() == 0) {
                final SongInfo info = AudioPlayManager.getInstance().getCurrentSong();
                AccountRepository.getInstance().requestVoiceUrl(
                        info.getAlbumId(), info.getAudioId(), new HttpCallback2<Urllnfo>() {
                            @Override
                            public void onSuccess(Urllnfo urlInfo) {
                                if (AudioPlayManager.getInstance().getCurrentSong() != null) {
                                    AudioPlayManager.getInstance().getCurrentSong().setRefreshState(1);
                                }
                                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getUrl())
                                        && urlInfo.getUrl().startsWith("http") && mediaPlayer != null) {
                                    // Resetting first puts the player back in the idle state,
                                    // which setDataSource requires.
                                    resetAndPlay(urlInfo.getUrl());
                                } else {
                                    ToastUtil.showToast("主动刷新播放失败~");
                                    setState(STATE_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(HttpCode httpCode) {
                                if (AudioPlayManager.getInstance().getCurrentSong() != null) {
                                    AudioPlayManager.getInstance().getCurrentSong().setRefreshState(1);
                                }
                                setState(STATE_ERROR);
                            }
                        });
            } else {
                setState(STATE_ERROR);
            }
        }
    }

    /**
     * Ignores repeats, so for example a second STATE_ERROR in a row does not notify the listener
     * again.
     */
    private void setState(int newState) {
        if (state == newState) {
            return;
        }

        state = newState;

        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    /**
     * reset() clears the old source so prepareDataSource can set a new one on the same player
     * instead of failing and falling back to release and retry.
     */
    private void resetAndPlay(String url) {
        mediaPlayer.reset();
        prepareDataSource(url);
    }

    /**
     * 设置正在播放音频播放速率。
     *
     * @param rate 速率，1f 为正常速度
     * @return 设置是否成功
     */
    public boolean setPlaybackSpeed(float rate) {
        // Works only above API level M; on M or lower, or when the player is not ready, it returns
        // false without changing anything.
        if (!isPlayerReady()) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
                } else {
                    // Setting the speed on a player that is not playing can start it, so pause()
                    // follows to keep it stopped. The state code is not touched here.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
                    mediaPlayer.pause();
                }
                return true;
            }
        } catch (Exception e) {
            // Some devices throw for unsupported speeds; the user is told normal speed remains,
            // and the method returns false.
            ToastUtil.showToast("暂不兼容，已自动调整为1倍速");
        }
        return false;
    }

    /**
     * 返回当前播放音频总时长（以毫秒为单位）。
     *
     * @return 播放音频总时长（以毫秒为单位）
     */
    public int getDuration() {
        // Unlike getCurrentPosition, this skips the readiness check and relies on the catch,
        // returning 0 when the player is in a state that rejects the call.
        if (mediaPlayer == null) {
            return 0;
        }

        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 返回当前播放位置（以毫秒为单位）。
     *
     * @return 当前播放位置（以毫秒为单位）
     */
    public int getCurrentPosition() {
        // Returns 0 for a null or not-ready player, so seek arithmetic in rewind and fastForward
        // starts from 0 in those cases.
        if (mediaPlayer == null || !isPlayerReady()) {
            return 0;
        }

        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 返回音频播放状态。
     *
     * @return 音频播放状态
     */
    public int getState() {
        return state;
    }

    /**
     * 播放是否已暂停。
     *
     * @return 是否已暂停
     */
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * 播放器是否准备好播放。
     *
     * @return 是否准备好
     */
    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    /**
     * 是否正在播放。
     *
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * 快退播放。
     */
    public void rewind() {
        // Also accepts STATE_COMPLETED, so the user can step back from the end of a track.
        if (!(isPrepared() || isPlaying() || isPaused() || state == STATE_COMPLETED)) {
            return;
        }

        int seconds = 15000;
        // Example: at 10000 ms, 10000 - 15000 = -5000, which is clamped to 0.
        int position = getCurrentPosition() - seconds;

        if (position < 0) {
            position = 0;
        }

        // 如果是暂停状态，先恢复播放
        resume();
        mediaPlayer.seekTo(position);

        if (listener != null) {
            listener.onSeekDone();
        }
    }

    /**
     * 快进播放。
     */
    public void fastForward() {
        if (!(isPrepared() || isPlaying() || isPaused() || state == STATE_COMPLETED)) {
            return;
        }

        // If getDuration fails it returns 0, so the target below is clamped to 0.
        int totalDuration = getDuration();
        int seconds = 15000;
        // Example: at 50000 ms of a 60000 ms track, 50000 + 15000 = 65000, which is clamped to
        // 60000.
        int position = getCurrentPosition() + seconds;

        if (position > totalDuration) {
            position = totalDuration;
        }

        // 如果是暂停状态，先恢复播放
        resume();
        mediaPlayer.seekTo(position);

        if (listener != null) {
            // Fires right after the seek is requested, not when the player reports it finished.
            listener.onSeekDone();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new PlayBinder();
        }
        LogUtil.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.d(TAG, "player onCompletion");
        // Not reached after onError, because onError returns true, which tells MediaPlayer the
        // error was handled.
        setState(STATE_COMPLETED);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground notification is shown only outside plugin mode. The channel id used by
        // the builder must match the one created here on Android O and later.
        if (!PluginUtils.isPlugin()) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "com.cydetec.zhidao.media.service.PlayService", "PlayService", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(this,
                    "com.cydetec.zhidao.media.service.PlayService")
                    .setSmallIcon(R.mipmap.ic_launcher_m)
                    .setContentTitle("示例应用")
                    .build();
            startForeground(10001, notification);
        }

        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        // The listener hears of the shutdown before release() nulls the player and sets
        // STATE_RELEASED.
        if (listener != null) {
            listener.onServiceDestroyed();
        }
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // Cancels every notification this app has posted, not just the foreground one.
        manager.cancelAll();
        release();
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d(TAG, "OnError - Error code: " + what + " Extra code: " + extra);

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogUtil.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtil.d(TAG, "MEDIA_ERROR_SERVER_DIED");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                LogUtil.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                LogUtil.d(TAG, "MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                LogUtil.d(TAG, "MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                LogUtil.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                if (NetworkUtil2.isConnected()) {
                    refreshPlayUrl();
                } else {
                    ToastUtil.showToast("网络开小差~");
                    setState(STATE_ERROR);
                }
                LogUtil.d(TAG, "MEDIA_ERROR_UNKNOWN");
                return true;
            case -38:
                LogUtil.d(TAG, "MEDIA_-38");
                break;
            default:
                break;
        }

        // Checked only when the what switch did not return.
        switch (extra) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtil.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtil.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case 701:
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtil.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtil.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtil.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                if (NetworkUtil2.isConnected()) {
                    refreshPlayUrl();
                } else {
                    ToastUtil.showToast("网络开小差~");
                    setState(STATE_ERROR);
                }
                LogUtil.d(TAG, "MEDIA_INFO_UNKNOWN");
                return true;
            default:
                break;
        }

        LogUtil.d(TAG, "Reset media player");
        setState(STATE_ERROR);

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (listener != null) {
                    listener.onRenderingStart();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (listener != null) {
                    listener.onBufferingEnd();
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The listener sees STATE_PREPARED and then STATE_PLAYING at once, so isPrepared is true
        // only between these two lines.
        setState(STATE_PREPARED);
        startPlayback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand flags=" + flags + " startId=" + startId);
        // Asks the system to recreate the service after it is killed; the intent is not read.
        return START_STICKY;
    }

    /**
     * 暂停播放。不销毁资源。
     */
    public void pause() {
        // Only a playing player is paused, so calling this in any other state does nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * 释放播放器。
     */
    public void release() {
        // stop() throws IllegalStateException in states that do not allow it, such as idle or
        // preparing. The exception is ignored so release still runs. A later prepareDataSource
        // builds a new player through initPlayer.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 忽略异常
            }

            mediaPlayer.release();
            mediaPlayer = null;

            setState(STATE_RELEASED);
        }
    }

    /**
     * 恢复播放。
     */
    public void resume() {
        // Only a paused player restarts; other states, including stopped and completed, are left
        // as they are.
        if (isPaused()) {
            startPlayback();
        }
    }

    /**
     * 从指定的位置播放音频。
     *
     * @param position 指定的播放位置
     */
    public void seekTo(int position) {
        // Unlike rewind and fastForward, this excludes STATE_COMPLETED, so seeking after the end
        // does nothing.
        if (isPrepared() || isPlaying() || isPaused()) {
            resume();
            mediaPlayer.seekTo(position);

            if (listener != null) {
                listener.onSeekDone();
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // 不处理
    }

    /**
     * 设置播放状态监听器。
     *
     * @param listener 播放状态监听器
     */
    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Binder服务。
     */
    public class PlayBinder extends Binder {
        /**
         * 获取服务实体。
         *
         * @return 服务实体。
         */
        public PlayService getService() {
            // Clients call the service's public methods directly through this reference.
            return PlayService.this;
        }
    }

    /**
     * 准备播放地址。
     *
     * @param url 播放地址
     */
    public void prepareDataSource(String url) {
        // If the player already holds a source, setDataSource throws. The catch then releases that
        // player, and the retry runs on a fresh one from initPlayer.
        initPlayer();

        try {
            mediaPlayer.setDataSource(url);
            // The state moves to INITIALIZED and then PREPARING. Playback starts later, in
            // onPrepared.
            setState(STATE_INITIALIZED);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);

            retryCount = 0;
        } catch (Exception e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
            release();
            // Retries while the count is below 4, so the first attempt plus at most three retries
            // run. Because the count is cleared only on success, it stays at 4 after the last
            // failure, and the next failing call does not retry.
            retryCount++;
            // 失败后立即重试，最多重试3次
            if (retryCount < 4) {
                prepareDataSource(url);
            }
        }
    }

    /**
     * 停止音频播放。不销毁资源。
     */
    public void stop() {
        // A stopped player needs a new prepare before it can play again. pause, resume and seekTo
        // all ignore STATE_STOPPED.
        if (isPlaying() || isPaused()) {
            mediaPlayer.stop();
            setState(STATE_STOPPED);
        }
    }
}
