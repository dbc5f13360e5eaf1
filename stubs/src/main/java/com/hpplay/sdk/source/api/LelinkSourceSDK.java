// Stand-in for the hpplay (Lebo) screen-casting SDK (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.tencent.rtmp.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The casting SDK with its receivers replaced by the devices that the setting
 * {@value #DEVICES_PROPERTY} names: a comma-separated list of "name@ip", an entry ending in ":offline" is
 * found but cannot be connected. A browse reports them (none without the setting). A connected device
 * plays what it is sent: it opens the address (unreachable: an error), learns its length from it (a WAVE
 * header), and reports start, position every second, pause, seek, volume and completion; positions and
 * lengths are in milliseconds, as the app's remote control formats them. The vendor's
 * key service is not here: a bind with an app id and secret is not checked against it.
 */
public class LelinkSourceSDK {
    public static final String DEVICES_PROPERTY = "zhidao.lelink.devices";
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private boolean bound;
    private boolean browsing;
    private final List<LelinkServiceInfo> connected = new ArrayList<>();

    private int generation;
    private boolean playing;
    private long durationMs;
    private long positionMs;
    private float volume = 0.5f;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, final String appId, final String appSecret, final IBindSdkListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty id and secret give true, and the answer always comes later on the
                // main looper, never inside bindSdk itself.
                bound = appId != null && !appId.isEmpty() && appSecret != null && !appSecret.isEmpty();
                if (listener != null) {
                    listener.onBindCallback(bound);
                }
            }
        });
    }

    public void unBindSdk() {
        stopBrowse();
        stopPlay();
        connected.clear();
        bound = false;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        this.connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        this.playListener = listener;
    }

    /** Reports the devices of the setting after a second's search; a browse already under way is left alone. */
    public void startBrowse() {
        if (browsing) {
            return;
        }
        browsing = true;
        handler.postDelayed(browse, 1000);
    }

    public void stopBrowse() {
        browsing = false;
        handler.removeCallbacks(browse);
    }

    private final Runnable browse = new Runnable() {
        @Override
        public void run() {
            browsing = false;
            if (browseListener != null) {
                browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, devices());
            }
        }
    };

    /**
     * For the setting "TV@a, Box@b:offline" this gives TV (uid TV@a, online) and Box (uid Box@b,
     * offline); an entry without '@' keeps its whole text as name with an empty ip.
     */
    static List<LelinkServiceInfo> devices() {
        List<LelinkServiceInfo> list = new ArrayList<>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : setting.split(",")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            boolean online = !entry.endsWith(":offline");
            if (!online) {
                entry = entry.substring(0, entry.length() - ":offline".length());
            }
            int at = entry.indexOf('@');
            String name = at < 0 ? entry : entry.substring(0, at);
            String ip = at < 0 ? "" : entry.substring(at + 1);
            list.add(new LelinkServiceInfo(name, ip, online));
        }
        return list;
    }

    private static LelinkServiceInfo find(LelinkServiceInfo info) {
        if (info == null) {
            return null;
        }
        // The setting is read again on every connect, so a device dropped from it after a browse
        // now fails with CONNECT_ERROR_FAILED.
        for (LelinkServiceInfo d : devices()) {
            if (d.getUid().equals(info.getUid())) {
                return d;
            }
        }
        return null;
    }

    public void connect(final LelinkServiceInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LelinkServiceInfo device = find(info);
                if (connectListener == null) {
                    return;
                }
                if (device == null || !device.isOnLine()) {
                    connectListener.onDisconnect(info, IConnectListener.CONNECT_ERROR_FAILED, 0);
                    return;
                }
                if (!connected.contains(info)) {
                    connected.add(info);
                }
                connectListener.onConnect(info, 0);
            }
        });
    }

    public boolean disConnect(LelinkServiceInfo info) {
        boolean was = connected.remove(info);
        if (was) {
            stopPlay();
            if (connectListener != null) {
                connectListener.onDisconnect(info, IConnectListener.CONNECT_INFO_DISCONNECT, 0);
            }
        }
        return was;
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>(connected);
    }

    /** The device opens the address on its own (a worker thread) and reports what follows on the main thread. */
    public void startPlayMedia(final LelinkPlayerInfo info) {
        stopTicking();
        // Each start and each stopPlay bump generation, so a worker answer that belongs to an
        // older request is dropped by the check on the main thread.
        final int gen = ++generation;
        if (info == null || info.getLelinkServiceInfo() == null || !connected.contains(info.getLelinkServiceInfo())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playListener != null) {
                        playListener.onError(210000, 210001);
                    }
                }
            });
            return;
        }
        if (playListener != null) {
            playListener.onLoading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = -1;
                try {
                    duration = MediaSource.open(info.getUrl()).durationMs;
                } catch (IOException e) {
                    duration = -1;
                }
                final long d = duration;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (d < 0) {
                            if (playListener != null) {
                                playListener.onError(210010, 210012);
                            }
                            return;
                        }
                        durationMs = d;
                        positionMs = Math.max(0, info.getStartPosition());
                        playing = true;
                        if (playListener != null) {
                            playListener.onStart();
                        }
                        handler.postDelayed(tick, 1000);
                    }
                });
            }
        }, "Lelink-device").start();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            positionMs += 1000;
            // Each tick adds 1000 ms: with a 2500 ms length the updates are 1000, 2000, then 3000,
            // which is clamped to 2500 and followed by completion; a length of 0 never completes.
            if (durationMs > 0 && positionMs >= durationMs) {
                positionMs = durationMs;
                playing = false;
                if (playListener != null) {
                    playListener.onPositionUpdate(durationMs, positionMs);
                    playListener.onCompletion();
                }
                return;
            }
            if (playListener != null) {
                playListener.onPositionUpdate(durationMs, positionMs);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void stopTicking() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        stopTicking();
        if (playListener != null) {
            playListener.onPause();
        }
    }

    public void resume() {
        if (playing || durationMs <= 0 || positionMs >= durationMs) {
            return;
        }
        playing = true;
        if (playListener != null) {
            playListener.onStart();
        }
        handler.postDelayed(tick, 1000);
    }

    public void stopPlay() {
        boolean was = playing || durationMs > 0;
        generation++;
        stopTicking();
        durationMs = 0;
        positionMs = 0;
        if (was && playListener != null) {
            playListener.onStop();
        }
    }

    /** milliseconds from the start. */
    public void seekTo(int position) {
        // positionMs is kept within 0 and the length, but the listener is told the position as
        // requested, unclamped.
        positionMs = Math.max(0, durationMs > 0 ? Math.min(position, durationMs) : position);
        if (playListener != null) {
            playListener.onSeekComplete(position);
        }
    }

    public void addVolume() {
        // Volume starts at 0.5 and moves in steps of 0.1 within 0 to 1; it is held only in this
        // object.
        volume = Math.min(1f, volume + 0.1f);
        if (playListener != null) {
            playListener.onVolumeChanged(volume);
        }
    }

    public void subVolume() {
        volume = Math.max(0f, volume - 0.1f);
        if (playListener != null) {
            playListener.onVolumeChanged(volume);
        }
    }
}
