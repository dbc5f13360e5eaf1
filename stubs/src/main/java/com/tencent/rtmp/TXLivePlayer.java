/*
 * Stand-in for the Tencent LiteAV players (com.tencent.rtmp), a renderer and streaming client that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Surface;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

/**
 * Plays a live stream address. startLivePlay checks that the address answers and then tells the
 * listener 2007 (loading), 2003 (first frame) and 2004 (playing), or -2301 (cannot connect).
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public interface ITXAudioRawDataListener {
        void onPcmDataAvailable(byte[] buf, long timestamp);

        void onAudioInfoChanged(int sampleRate, int channels, int bits);
    }

    public interface ITXVideoRawDataListener {
        void onVideoRawDataAvailable(byte[] buf, int width, int height, int timestamp);
    }

    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private TXLivePlayConfig config;
    private String url;
    private boolean playing;
    private boolean paused;
    private boolean muted;
    private int volume = 100;
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
        if (view != null && playing) {
            view.showStream(url);
        }
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /** 0 when the play starts; -1 for an empty address or an unknown type. */
    public int startLivePlay(final String playUrl, int type) {
        if (playUrl == null || playUrl.isEmpty() || type < PLAY_TYPE_LIVE_RTMP || type > PLAY_TYPE_LOCAL_VIDEO) {
            return -1;
        }
        url = playUrl;
        playing = true;
        paused = false;
        final int mySession = ++session;
        event(2007, "loading");
        // Only an http or https GET answering 2xx counts as reachable here, so an rtmp address,
        // which the SDK plays, always ends in -2301.
        StreamProbe.probe(playUrl, new StreamProbe.Result() {
            @Override
            public void onResult(boolean reachable, String message) {
                if (mySession != session || !playing) {
                    return;
                }
                if (reachable) {
                    if (view != null) {
                        view.showStream(url);
                    }
                    event(2003, "first frame");
                    event(2004, "play begin");
                } else {
                    playing = false;
                    event(-2301, "cannot connect: " + message);
                }
            }
        });
        return 0;
    }

    public int startPlay(String playUrl, int type) {
        return startLivePlay(playUrl, type);
    }

    private void event(int code, String msg) {
        if (listener != null) {
            Bundle b = new Bundle();
            b.putString("EVT_MSG", msg);
            b.putLong("EVT_TIME", System.currentTimeMillis());
            listener.onPlayEvent(code, b);
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        boolean was = playing;
        playing = false;
        if (view != null && clearLastFrame) {
            view.showStream(null);
        }
        if (was) {
            event(2006, "play end");
        }
        return 0;
    }

    public int switchStream(String playUrl) {
        if (!playing || playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        return startLivePlay(playUrl, PLAY_TYPE_LIVE_FLV);
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setMute(boolean mute) {
        // Only stored, and no sound plays here, whereas the SDK mutes the stream's audio;
        // setVolume is likewise only stored.
        muted = mute;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** The picture is drawn by no renderer here: the snapshot is a plain frame of the view's size. */
    public void snapshot(ITXSnapshotListener l) {
        if (l == null) {
            return;
        }
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 1;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 1;
        l.onSnapshot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    // Renderer, decoder and recording settings: accepted and not acted on.
    public boolean enableHardwareDecode(boolean enable) { return true; }
    public void callExperimentalAPI(String api) {}
    public void enableAudioVolumeEvaluation(int interval) {}
    public void setAudioRawDataListener(ITXAudioRawDataListener l) {}
    public void setAudioRoute(int route) {}
    public void setAudioVolumeEvaluationListener(ITXAudioVolumeEvaluationListener l) {}
    public void setVideoRawDataListener(ITXVideoRawDataListener l) {}
    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener l) {}
    public void setRenderMode(int mode) {}
    public void setRenderRotation(int rotation) {}
    public void setSurface(Surface surface) {}
    public void setSurfaceSize(int width, int height) {}
    /** Recording is not available in this stand-in: -1. */
    public int startRecord(int type) { return -1; }
    public int stopRecord() { return -1; }
}
