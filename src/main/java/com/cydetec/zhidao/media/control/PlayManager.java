/*
 * Wraps the app's single audio player so that pages need only this class. Playback calls go
 * straight through to AudioPlayManager. Each page callback is wrapped in one playback listener
 * that forwards list changes and song changes. The map from callback to wrapper is the state that
 * registration and removal share. A page must therefore pass the same callback object to
 * unregisterCallback that it registered, or its wrapper stays attached to the player.
 */
package com.cydetec.zhidao.media.control;

import com.cydetec.zhidao.media.bean.SongInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio2.AudioPlayManager;

/**
 * The audio player as the home floors, exercises and books reach it: it hands their calls to the app's
 * one player, AudioPlayManager, and tells their callbacks of its play list and play state.
 */
public class PlayManager {
    private static final PlayManager INSTANCE = new PlayManager();

    /** What a page listens to: the play list being set, and the state of the song playing. */
    public interface Callback {
        void onPlayListPrepared(List<SongInfo> songList);

        void onPlayStateChanged(int playState, SongInfo songInfo);

        /** The player service stopped. */
        default void onShutdown() {
        }
    }

    /**
     * One wrapper per callback; the wrapper is what the player holds, so it must be found here
     * again to be removed.
     */
    private final Map<Callback, AudioPlayManager.PlaybackListener> listeners = new HashMap<>();

    public static PlayManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(final Callback callback) {
        // A null callback, or one already registered, is ignored, so registering twice never
        // delivers each change twice.
        if (callback == null || listeners.containsKey(callback)) {
            return;
        }
        AudioPlayManager.PlaybackListener listener = new AudioPlayManager.PlaybackListener() {
            @Override
            public void onPlayListChanged(List<SongInfo> playList) {
                callback.onPlayListPrepared(playList);
            }

            @Override
            public void onSongChanged(int state, SongInfo playItem) {
                callback.onPlayStateChanged(state, playItem);
            }

            @Override
            public void onRelease() {
            }
        };
        listeners.put(callback, listener);
        AudioPlayManager.getInstance().addPlaybackListener(listener);
    }

    public void unregisterCallback(Callback callback) {
        // Removing an unknown or null callback finds no wrapper and does nothing.
        AudioPlayManager.PlaybackListener listener = listeners.remove(callback);
        if (listener != null) {
            AudioPlayManager.getInstance().removePlaybackListener(listener);
        }
    }

    public void setPlayList(List<SongInfo> songs, SongInfo song, boolean showFloatWindow) {
        AudioPlayManager.getInstance().setPlayList(songs, song, showFloatWindow);
    }

    public List<SongInfo> getCurrentList() {
        return AudioPlayManager.getInstance().getPlayList();
    }

    public SongInfo getCurrentSong() {
        return AudioPlayManager.getInstance().getCurrentSong();
    }

    public void dispatch(SongInfo song, String reason) {
        AudioPlayManager.getInstance().dispatch(song, reason);
    }

    public void setBookId(String bookId) {
        AudioPlayManager.getInstance().setBookId(bookId);
    }

    /** Pauses what is playing, for a page that needs the sound (an exam, a recording). */
    public void interRuptPlayer() {
        // Pauses only while playing, so a paused or stopped player is left as it is.
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().pauseService();
        }
    }
}
