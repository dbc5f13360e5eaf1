// Stand-in for the Tencent LiteAV VOD player (a renderer, not available here). It draws nothing: it opens the
// source it is given (an address the backend stand-in serves), learns its duration, and then plays it on the
// clock, reporting the events that the app's listeners read (prepared 2013, first frame 2003, begin 2004,
// progress 2005, loading 2007, end 2006, a network error -2301).
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.tencent.liteav.txcvodplayer.renderer.TextureRenderView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.util.ArrayList;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView view;
    private boolean autoPlay = true;
    private float startTime;
    private float rate = 1f;
    private int bitrateIndex = -1;
    private int renderMode;
    private boolean mirror;
    private boolean loop;

    private String url;
    private int generation;
    private boolean prepared;
    private boolean playing;
    private long durationMs;
    /** Position at the last start, pause or seek, and the clock time it was taken at. */
    private long positionMs;
    private long clockAtPosition;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config == null ? new TXVodPlayConfig() : config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /** A texture view target: nothing is drawn on it; the plain view is dropped. */
    public void setPlayerView(TextureRenderView view) {
        this.view = null;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The position (seconds) the next startVodPlay begins at. */
    public void setStartTime(float seconds) {
        this.startTime = seconds;
    }

    public void setRate(float rate) {
        positionMs = currentMs();
        clockAtPosition = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        // Always true with no effect, whereas the SDK reports whether hardware decoding could be
        // switched on.
        return true;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Empty body, so nothing is heard here, whereas the SDK mutes playback; setAudioPlayoutVolume
     * is likewise ignored.
     */
    public void setMute(boolean mute) {
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    public void setSurface(Surface surface) {
    }

    /**
     * Ignored here; the SDK uses the token to decrypt protected HLS.
     */
    public void setToken(String token) {
    }

    /** Nothing is decoded, so the picture has no size. */
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    /** Seconds buffered ahead: the whole source once it is open. */
    public float getBufferDuration() {
        return prepared ? Math.max(0, getDuration() - getCurrentPlaybackTime()) : 0;
    }

    /**
     * Opens the source on a worker thread; returns 0 when the address is accepted, -1 when there is none. What
     * follows is reported to the listener on the main thread.
     */
    public int startVodPlay(final String playUrl) {
        stopPlay(false);
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        final int gen = ++generation;
        event(2007, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MediaSource source = MediaSource.open(playUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == generation) {
                                onOpened(source);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == generation) {
                                Bundle b = new Bundle();
                                b.putString("EVT_MSG", "network error: " + e.getMessage());
                                event(-2301, b);
                            }
                        }
                    });
                }
            }
        }, "TXVodPlayer-open").start();
        return 0;
    }

    private void onOpened(MediaSource source) {
        prepared = true;
        // Only a RIFF/WAVE header gives a duration, so for an mp4 or HLS source, which the SDK
        // measures, it stays 0: progress then climbs without limit and 2006 never comes.
        durationMs = source.durationMs;
        positionMs = Math.max(0, Math.min((long) (startTime * 1000), durationMs));
        startTime = 0;
        event(2013, null);
        event(2003, null);
        if (autoPlay) {
            resume();
        }
    }

    /**
     * Playing by file id needs Tencent's VOD cloud to turn the id into an address; there is none
     * here, so this refuses (-1) and reports a network error.
     */
    public int startVodPlay(TXPlayerAuthBuilder authBuilder) {
        stopPlay(false);
        Bundle b = new Bundle();
        b.putString("EVT_MSG", "no VOD cloud for file " + (authBuilder == null ? null : authBuilder.getFileId()));
        event(-2301, b);
        return -1;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionMs = currentMs();
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!prepared || playing) {
            return;
        }
        if (durationMs > 0 && positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        clockAtPosition = SystemClock.uptimeMillis();
        event(2004, null);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** Stops playing and forgets the source; no event follows. */
    public int stopPlay(boolean clearLastFrame) {
        generation++;
        handler.removeCallbacks(tick);
        playing = false;
        prepared = false;
        positionMs = 0;
        durationMs = 0;
        return 0;
    }

    public void seek(float seconds) {
        // The fraction is dropped: seek(2.7f) lands at 2000 ms, whereas the SDK's float overload
        // seeks to fractional seconds.
        seek((int) seconds);
    }

    public void seek(int seconds) {
        long target = Math.max(0, seconds * 1000L);
        positionMs = durationMs > 0 ? Math.min(target, durationMs) : target;
        clockAtPosition = SystemClock.uptimeMillis();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Seconds played. */
    public float getCurrentPlaybackTime() {
        return currentMs() / 1000f;
    }

    /** Seconds the source lasts, 0 before it is prepared. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    public float getPlayableDuration() {
        // The whole length counts as playable once the source is open, while the SDK reports only
        // the part loaded so far.
        return getDuration();
    }

    /** A single-rendition source has no bitrates to choose from. */
    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public void setBitrateIndex(int index) {
        // Only stored for getBitrateIndex and nothing switches, whereas the SDK moves to that
        // rendition.
        this.bitrateIndex = index;
    }

    public int getBitrateIndex() {
        return bitrateIndex;
    }

    /** Nothing is drawn here, so the snapshot is a blank frame of the view's size. */
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        if (listener == null) {
            return;
        }
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : 16;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : 9;
        listener.onSnapshot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    private long currentMs() {
        if (!playing) {
            return positionMs;
        }
        long p = positionMs + (long) ((SystemClock.uptimeMillis() - clockAtPosition) * rate);
        return durationMs > 0 ? Math.min(p, durationMs) : p;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = currentMs();
            Bundle b = new Bundle();
            b.putInt("EVT_PLAY_PROGRESS_MS", (int) now);
            b.putInt("EVT_PLAY_DURATION_MS", (int) durationMs);
            b.putInt("EVT_PLAY_PROGRESS", (int) (now / 1000));
            b.putInt("EVT_PLAY_DURATION", (int) (durationMs / 1000));
            event(2005, b);
            if (durationMs > 0 && now >= durationMs) {
                if (loop) {
                    positionMs = 0;
                    clockAtPosition = SystemClock.uptimeMillis();
                } else {
                    positionMs = durationMs;
                    playing = false;
                    event(2006, null);
                    return;
                }
            }
            int interval = config.getProgressInterval() > 0 ? config.getProgressInterval() : 500;
            handler.postDelayed(this, interval);
        }
    };

    private void event(int event, Bundle bundle) {
        Bundle b = bundle == null ? new Bundle() : bundle;
        if (!b.containsKey("EVT_MSG")) {
            b.putString("EVT_MSG", "event " + event);
        }
        if (listener != null) {
            listener.onPlayEvent(this, event, b);
        }
    }
}
