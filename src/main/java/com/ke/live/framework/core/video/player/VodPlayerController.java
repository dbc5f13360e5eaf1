/*
 * Wraps a single TXVodPlayer for on-demand playback and guards each call, so a null player yields
 * a no-op or a fixed fallback (-1, false or null) instead of an exception. Alongside the player it
 * keeps two pieces of its own state. One is the last URL passed to a URL-based startPlay, which
 * the no-argument startPlay replays. The other is an isStarted flag set from the start result and
 * cleared by stopPlay. The build factories set auto-play, rate, rotation, render mode and a 200 ms
 * progress interval before returning.
 */
package com.ke.live.framework.core.video.player;

import android.content.Context;
import android.view.Surface;

import com.tencent.liteav.txcvodplayer.renderer.TextureRenderView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * @description : VodPlayer的控制类
 */
public class VodPlayerController {
    private TXVodPlayer vodPlayer;
    /**
     * Recorded only by startPlay(String, float), even when that start fails. The auth-builder
     * start leaves it unchanged, so getPlayUrl and startPlay() then still refer to the previous
     * URL, or to null if none was set.
     */
    private String playUrl;
    /**
     * True only when the most recent start call returned 0. stopPlay resets it, while pause and
     * resume leave it alone, so it can differ from isPlaying.
     */
    private boolean isStarted = false;

    /**
     * 使用{@link VodPlayerController#build(Context)}
     * 或{@link VodPlayerController#build(Context, boolean)}
     * 创建播放器实例
     */
    public VodPlayerController(Context context) {
        this.vodPlayer = new TXVodPlayer(context);
    }

    /**
     * 创建播放器实例
     * 硬件解码{@code false}
     */
    public static VodPlayerController build(Context context) {
        return build(context, false);
    }

    /**
     * 创建播放器实例
     * 播放倍速为 1
     * 渲染模式为 0
     * 渲染方向为 0
     * 进度条间隔为 200毫秒，设置{@link TXVodPlayConfig#setProgressInterval(int)}
     */
    public static VodPlayerController build(Context context, boolean enableHardDecode) {
        VodPlayerController controller = new VodPlayerController(context);
        TXVodPlayer player = controller.vodPlayer;
        // Auto-play on, rate 1.0, rotation 0 and render mode 0 are the starting values for every
        // built controller; the setters below can change them later.
        player.setAutoPlay(true);
        player.setRate(1f);
        player.enableHardwareDecode(enableHardDecode);
        player.setRenderRotation(0);
        player.setRenderMode(0);

        TXVodPlayConfig config = new TXVodPlayConfig();
        // Progress callbacks arrive every 200 ms, from a config object created fresh for each
        // controller.
        config.setProgressInterval(200);
        player.setConfig(config);
        return controller;
    }

    public boolean enableHardwareDecode(boolean enable) {
        return vodPlayer != null && vodPlayer.enableHardwareDecode(enable);
    }

    public int getBitrateIndex() {
        // Negative values from these getters can mean that no player exists. getSupportedBitrates
        // falls back to null, and the boolean queries fall back to false.
        return vodPlayer != null ? vodPlayer.getBitrateIndex() : -1;
    }

    public float getBufferDuration() {
        return vodPlayer != null ? vodPlayer.getBufferDuration() : -1;
    }

    public float getCurrentPlaybackTime() {
        return vodPlayer != null ? vodPlayer.getCurrentPlaybackTime() : -1;
    }

    public float getDuration() {
        return vodPlayer != null ? vodPlayer.getDuration() : -1;
    }

    public int getHeight() {
        return vodPlayer != null ? vodPlayer.getHeight() : -1;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public float getPlayableDuration() {
        return vodPlayer != null ? vodPlayer.getPlayableDuration() : -1;
    }

    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return vodPlayer != null ? vodPlayer.getSupportedBitrates() : null;
    }

    public int getWidth() {
        return vodPlayer != null ? vodPlayer.getWidth() : -1;
    }

    public boolean isLoop() {
        return vodPlayer != null && vodPlayer.isLoop();
    }

    public boolean isPlaying() {
        return vodPlayer != null && vodPlayer.isPlaying();
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void pause() {
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
    }

    public void resume() {
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
    }

    /**
     * Two overloads: seek(30) binds to the int version and seek(30f) to the float one; both
     * forward the value unchanged.
     */
    public void seek(float seekTimeInSeconds) {
        if (vodPlayer != null) {
            vodPlayer.seek(seekTimeInSeconds);
        }
    }

    public void seek(int durationInSeconds) {
        if (vodPlayer != null) {
            vodPlayer.seek(durationInSeconds);
        }
    }

    public void setAudioPlayoutVolume(int volume) {
        if (vodPlayer != null) {
            vodPlayer.setAudioPlayoutVolume(volume);
        }
    }

    public void setAutoPlay(boolean isAutoPlay) {
        if (vodPlayer != null) {
            vodPlayer.setAutoPlay(isAutoPlay);
        }
    }

    public void setBitrateIndex(int index) {
        if (vodPlayer != null) {
            vodPlayer.setBitrateIndex(index);
        }
    }

    public void setConfig(TXVodPlayConfig vodConfig) {
        if (vodPlayer != null) {
            vodPlayer.setConfig(vodConfig);
        }
    }

    public void setLoop(boolean loop) {
        if (vodPlayer != null) {
            vodPlayer.setLoop(loop);
        }
    }

    public void setMirror(boolean isMirror) {
        if (vodPlayer != null) {
            vodPlayer.setMirror(isMirror);
        }
    }

    public void setMute(boolean mute) {
        if (vodPlayer != null) {
            vodPlayer.setMute(mute);
        }
    }

    public void setPlayerView(TextureRenderView videoView) {
        if (vodPlayer != null) {
            vodPlayer.setPlayerView(videoView);
        }
    }

    public void setPlayerView(TXCloudVideoView videoView) {
        if (vodPlayer != null) {
            vodPlayer.setPlayerView(videoView);
        }
    }

    public void setRate(float rate) {
        if (vodPlayer != null) {
            vodPlayer.setRate(rate);
        }
    }

    public void setRenderMode(int renderMode) {
        if (vodPlayer != null) {
            vodPlayer.setRenderMode(renderMode);
        }
    }

    /**
     * 设置图像渲染角度
     */
    public void setRenderRotation(int rotation) {
        if (vodPlayer != null) {
            vodPlayer.setRenderRotation(rotation);
        }
    }

    public void setSurface(Surface surface) {
        if (vodPlayer != null) {
            vodPlayer.setSurface(surface);
        }
    }

    public void setToken(String token) {
        if (vodPlayer != null) {
            vodPlayer.setToken(token);
        }
    }

    public void setVodListener(ITXVodPlayListener listener) {
        if (vodPlayer != null) {
            vodPlayer.setVodListener(listener);
        }
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        if (vodPlayer != null) {
            vodPlayer.snapshot(listener);
        }
    }

    public int startPlay() {
        // Replays the URL recorded by the last startPlay(String, float) call from offset 0. If no
        // URL was ever recorded, null is passed on.
        return startPlay(playUrl);
    }


    /**
     * @param clear 如果 clear 为 true，SDK 内部会清除最后一帧画面
     *              如果 clear 为 false，SDK 内部会保留最后一帧画面。
     */
    public int stopPlay(boolean clear) {
        if (vodPlayer != null) {
            // The flag is cleared before stopping. The method returns -1 whether or not a player
            // exists, so the return value carries no outcome.
            isStarted = false;
            vodPlayer.stopPlay(clear);
        }
        return -1;
    }

    public int startPlay(String url) {
        // Starts from offset 0.
        return startPlay(url, 0);
    }

    public int startPlay(String url, float starTime) {
        if (vodPlayer != null) {
            playUrl = url;
            // The start offset is set immediately before startVodPlay so that it applies to this
            // start. playUrl is stored first, so it changes even if the start fails. For example,
            // startPlay(url, 12.5f) records url and sets 12.5 as the start time; isStarted becomes
            // true only if startVodPlay returns 0.
            vodPlayer.setStartTime(starTime);
            int result = vodPlayer.startVodPlay(url);
            isStarted = result == 0;
            return result;
        }
        return -1;
    }

    /**
     * 使用鉴权参数播放
     */
    public int startPlay(TXPlayerAuthBuilder authBuilder) {
        if (vodPlayer != null) {
            // Starts from auth parameters instead of a URL and does not touch playUrl, though
            // isStarted follows the result exactly as in the URL path.
            int result = vodPlayer.startVodPlay(authBuilder);
            isStarted = result == 0;
            return result;
        }
        return -1;
    }
}
