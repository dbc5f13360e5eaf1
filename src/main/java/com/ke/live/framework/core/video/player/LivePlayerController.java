/*
 * Wraps one of two Tencent live-player implementations behind a single facade. The implementation
 * is chosen once at construction and kept in a final field, so every later call forwards to the
 * same TXBaseLivePlayer. The buildLivePlayer overloads chain down to the six-argument version.
 * That version creates the controller, applies rotation, render mode and hardware decoding, then
 * attaches a TXLivePlayConfig whose cache timing comes from setStreamPlayerMode. Listener setters
 * wrap the caller's callbacks in adapters before handing them on, and several deprecated methods
 * are kept as stubs that return fixed values.
 */
package com.ke.live.framework.core.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.ke.live.basic.utils.LogUtil;
import com.ke.live.framework.core.video.player.impl.TxV1LivePlayerImpl;
import com.ke.live.framework.core.video.player.impl.TxV2LivePlayerImpl;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

/**
 * @description : 支持兼容腾讯视频直播播放器
 */
public class LivePlayerController {
    public static final String TAG = "LivePlayerController";
    /**
     * Stream-type codes read by setStreamPlayerMode. Only 1 and 2 are matched explicitly, so any
     * other int, including 0, gets the same 5-second behaviour as STREAM_TYPE_FLOW.
     */
    public static final int STREAM_TYPE_AUTO = 1;//自动自适应  流畅

    public static final int STREAM_TYPE_EXTREME = 2;  //极速  延迟最低 变速最快
    public static final int STREAM_TYPE_FLOW = 3;//  流畅 延迟5秒   变速最慢

    /**
     * 使用{@link LivePlayerController#buildLivePlayer(Context, boolean, int)}
     * 或{@link LivePlayerController#buildLivePlayer(Context, boolean, int, int, int)}
     * 创建播放器实例
     */
    public LivePlayerController(Context context) {
        // Defaults to the V2 implementation, unlike the buildLivePlayer overloads, which pass
        // supportSEI=false down the chain and so pick V1 unless told otherwise.
        this(context, Boolean.TRUE);
    }

    /**
     * 根据参数选择v2或v1版本的播放器实现
     */
    public LivePlayerController(Context context, Boolean useV2) {
        // useV2 is a boxed Boolean that is unboxed here, so passing null throws
        // NullPointerException before any player is created.
        if (useV2) {
            mBaseLivePlayer = new TxV2LivePlayerImpl(context);
            LogUtil.d(TAG, "initPlayer TxV2LivePlayerImpl");
        } else {
            mBaseLivePlayer = new TxV1LivePlayerImpl(context);
            LogUtil.d(TAG, "initPlayer TxV1LivePlayerImpl");
        }
    }

    /**
     * 创建播放器实例
     * 硬件解码{@code true}, 播放器模式{@link #STREAM_TYPE_AUTO}
     */
    public static LivePlayerController buildLivePlayer(Context context) {
        // Expands to hardware decoding on, STREAM_TYPE_AUTO, rotation 0 and render mode 0, and
        // through the chain to supportSEI false, which selects the V1 player.
        return buildLivePlayer(context, true, STREAM_TYPE_AUTO, 0, 0);
    }

    /**
     * 创建播放器实例
     * 渲染方向 0, 渲染模式 0
     */
    public static LivePlayerController buildLivePlayer(Context context, boolean enableHardDecode, int streamPlayerType) {
        return buildLivePlayer(context, enableHardDecode, streamPlayerType, 0, 0);
    }

    /**
     * 创建播放器实例
     */
    public static LivePlayerController buildLivePlayer(Context context, boolean enableHardDecode, int streamPlayerType, int renderRotation, int renderMode) {
        return buildLivePlayer(context, enableHardDecode, streamPlayerType, renderRotation, renderMode, false);
    }

    /**
     * 创建播放器实例
     */
    public static LivePlayerController buildLivePlayer(Context context, boolean enableHardDecode, int streamPlayerType, int renderRotation, int renderMode, boolean supportSEI) {
        // The supportSEI flag doubles as the implementation switch: true builds TxV2LivePlayerImpl
        // and false builds TxV1LivePlayerImpl.
        LivePlayerController impl = new LivePlayerController(context, Boolean.valueOf(supportSEI));
        // Rotation, render mode and hardware decoding are applied to the chosen implementation
        // first, and the play config is applied last, all before the controller is returned to the
        // caller.
        impl.setRenderRotation(renderRotation);
        impl.setRenderMode(renderMode);
        impl.enableHardwareDecode(enableHardDecode);

        TXLivePlayConfig config = new TXLivePlayConfig();
        // Message delivery is switched on for every controller built here, whatever stream type is
        // requested.
        config.setEnableMessage(true);
        setStreamPlayerMode(config, streamPlayerType);
        impl.setConfig(config);
        return impl;
    }

    /**
     * Writes cache timing, in seconds, into the given config in place. STREAM_TYPE_AUTO gives
     * auto-adjust on with a 1..2 s window and a 1 s initial cache. STREAM_TYPE_EXTREME pins the
     * window at 1..1 s. Anything else, for example 0 or 7, turns auto-adjust off and fixes all
     * three values at 5 s.
     */
    public static void setStreamPlayerMode(TXLivePlayConfig config, int playerType) {
        if (playerType == STREAM_TYPE_AUTO) {
            //流畅 缓冲时间1-2秒
            config.setAutoAdjustCacheTime(true);
            config.setMinAutoAdjustCacheTime(1);
            config.setMaxAutoAdjustCacheTime(2);
            config.setCacheTime(1);
        } else if (playerType == STREAM_TYPE_EXTREME) {
            //极速  缓冲时间最小1秒
            config.setAutoAdjustCacheTime(true);
            config.setMinAutoAdjustCacheTime(1);
            config.setMaxAutoAdjustCacheTime(1);
            config.setCacheTime(1);

        } else {
            //流畅 缓冲时间5秒
            config.setAutoAdjustCacheTime(false);
            config.setMinAutoAdjustCacheTime(5);
            config.setMaxAutoAdjustCacheTime(5);
            config.setCacheTime(5);
        }
    }

    /**
     * TXLivePlayer 接口
     */
    private final TXBaseLivePlayer mBaseLivePlayer;

    public void setPlayerView(TXCloudVideoView videoView) {
        mBaseLivePlayer.setPlayerView(videoView);
    }

    public void setRenderMode(int mode) {
        mBaseLivePlayer.setRenderMode(mode);
    }

    /**
     * 设置图像渲染角度
     */
    public void setRenderRotation(int rotation) {
        mBaseLivePlayer.setRenderRotation(rotation);
    }


    public void setPlayListener(ITXLivePlayListener listener) {
        // The caller's listener is captured in an adapter that null-checks it on each event.
        // Passing null therefore registers a listener that drops onPlayEvent and onNetStatus,
        // rather than handing null to the implementation.
        mBaseLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (listener != null) {
                    listener.onPlayEvent(event, param);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
                if (listener != null) {
                    listener.onNetStatus(status);
                }
            }
        });
    }

    public void setAudioRawDataListener(TXLivePlayer.ITXAudioRawDataListener listener) {
        mBaseLivePlayer.setAudioRawDataListener(listener);
    }

    public void setVideoRawDataListener(TXLivePlayer.ITXVideoRawDataListener listener) {
        mBaseLivePlayer.setVideoRawDataListener(listener);
    }

    @Deprecated
    public boolean addVideoRawData(byte[] data) {
        // Ignores the data and reports false on every call.
        return false;
    }

    public void setAudioRoute(int route) {
        mBaseLivePlayer.setAudioRoute(route);
    }

    /**
     * 开始直播播放
     */
    public int startPlay(String url) {
        // Uses play type 1 by default; the value is passed unchanged to startLivePlay.
        return startPlay(url, 1);
    }

    public int startPlay(String url, int type) {
        // A null or empty URL returns -1 here without reaching the underlying player, so a -1
        // result can come either from this guard or from the implementation.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        return mBaseLivePlayer.startLivePlay(url, type);
    }

    @Deprecated
    public int prepareLiveSeek(String domain, int btimeHour) {
        // Does no work and returns -1 for any arguments; resumeLive below behaves the same way.
        return -1;
    }

    @Deprecated
    public int resumeLive() {
        return -1;
    }

    public int stopPlay(boolean clear) {
        return mBaseLivePlayer.stopPlay(clear);
    }

    public boolean isPlaying() {
        return mBaseLivePlayer.isPlaying();
    }

    public int startRecord(int recordType) {
        return mBaseLivePlayer.startRecord(recordType);
    }

    public int stopRecord() {
        return mBaseLivePlayer.stopRecord();
    }

    public void setSurface(Surface surface) {
        mBaseLivePlayer.setSurface(surface);
    }

    public void setSurfaceSize(int width, int height) {
        mBaseLivePlayer.setSurfaceSize(width, height);
    }

    public void pause() {
        mBaseLivePlayer.pause();
    }

    public void resume() {
        mBaseLivePlayer.resume();
    }

    public void setMute(boolean mute) {
        mBaseLivePlayer.setMute(mute);
    }

    public void setConfig(TXLivePlayConfig config) {
        mBaseLivePlayer.setConfig(config);
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mBaseLivePlayer.setVideoRecordListener(listener);
    }

    public boolean enableHardwareDecode(boolean enable) {
        return mBaseLivePlayer.enableHardwareDecode(enable);
    }

    /**
     * 设置播放音量
     *
     * @param volume 音量大小
     */
    public void setVolume(int volume) {
        mBaseLivePlayer.setVolume(volume);
    }

    /**
     * @deprecated 已弃用
     * 设置播放倍速
     */
    @Deprecated
    public void setRate(float rate) {
    }

    @Deprecated
    public void seek(int position) {
    }

    public int switchStream(String url) {
        return mBaseLivePlayer.switchStream(url);
    }

    /**
     * @deprecated 已弃用
     */
    @Deprecated
    public void setAutoPlay(boolean autoPlay) {
    }

    public void callExperimentalAPI(String jsonStr) {
        mBaseLivePlayer.callExperimentalAPI(jsonStr);
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        mBaseLivePlayer.snapshot(listener);
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mBaseLivePlayer.enableAudioVolumeEvaluation(intervalMs);
    }

    public void setAudioVolumeEvaluationListener(TXLivePlayer.ITXAudioVolumeEvaluationListener listener) {
        mBaseLivePlayer.setAudioVolumeEvaluationListener(listener);
    }


    public void setObserver(V2TXLivePlayerObserver listener) {
        // Unlike setPlayListener, nothing checks listener for null here, so a null observer is
        // accepted and the first callback the player fires would then throw NullPointerException
        // inside the adapter. Each override runs the V2TXLivePlayerObserver base method first,
        // then forwards the same arguments to the caller's observer.
        mBaseLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                super.onConnected(player, extraInfo);
                listener.onConnected(player, extraInfo);
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
                listener.onVideoLoading(player, extraInfo);
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);
                listener.onVideoPlaying(player, firstPlay, extraInfo);
            }

            @Override
            public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onAudioLoading(player, extraInfo);
                listener.onAudioLoading(player, extraInfo);
            }

            @Override
            public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onAudioPlaying(player, firstPlay, extraInfo);
                listener.onAudioPlaying(player, firstPlay, extraInfo);
            }

            @Override
            public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onWarning(player, code, msg, extraInfo);
                listener.onWarning(player, code, msg, extraInfo);
            }

            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                listener.onError(player, code, msg, extraInfo);
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);
                listener.onVideoResolutionChanged(player, width, height);
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                super.onStatisticsUpdate(player, statistics);
                listener.onStatisticsUpdate(player, statistics);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap bitmap) {
                super.onSnapshotComplete(player, bitmap);
                listener.onSnapshotComplete(player, bitmap);
            }

            @Override
            public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
                super.onRenderVideoFrame(player, videoFrame);
                listener.onRenderVideoFrame(player, videoFrame);
            }

            @Override
            public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {
                super.onPlayoutAudioFrame(player, audioFrame);
                listener.onPlayoutAudioFrame(player, audioFrame);
            }

            @Override
            public void onStreamSwitched(V2TXLivePlayer player, String url, int code) {
                super.onStreamSwitched(player, url, code);
                listener.onStreamSwitched(player, url, code);
            }

            @Override
            public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
                super.onPlayoutVolumeUpdate(player, volume);
                listener.onPlayoutVolumeUpdate(player, volume);
            }

            @Override
            public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
                super.onReceiveSeiMessage(player, payloadType, data);
                listener.onReceiveSeiMessage(player, payloadType, data);
            }
        });
    }
}
