/*
 * Forwards every player call to whichever ISuperPlayer is current, so one object can stand in
 * front of players that are swapped at run time. The callback and track are stored here as well as
 * in the player: their setters store them and pass them on, and setSuperPlayer hands the stored
 * ones to each new player. Because of this, the screen may set the callback and track before or
 * after the player. With no player, every command is dropped and every query returns a fixed
 * default.
 */
package com.tencent.liteav.play;

import android.os.Bundle;
import android.view.View;

import com.tencent.liteav.play.controller.TCVodControllerCover;
import com.tencent.liteav.play.view.TCVideoQulity;

import java.util.ArrayList;

/**
 * Lets a screen switch between a video and an audio player: every call goes to the player it holds now
 * (setSuperPlayer), and the callback, track and cover that the screen set are handed to that player.
 */
public class ChangePlayerStrategy {
    /**
     * The target of all calls. It stays null until setSuperPlayer runs, and while it is null the
     * commands do nothing.
     */
    private ISuperPlayer superPlayer;
    /**
     * Kept so that a player set later still receives a callback set earlier; it may be null and is
     * then passed on as null.
     */
    private SuperPlayerCallback callback;
    /**
     * Kept for the same reason as callback, and handed to every player set through setSuperPlayer.
     */
    private SuperPlayerTrack track;

    /**
     * Replacing a player makes no call on the old one. Setting null keeps the stored callback and
     * track here, ready for the next player.
     */
    public void setSuperPlayer(ISuperPlayer player) {
        superPlayer = player;
        if (player != null) {
            player.setSuperPlayerCallback(callback);
            player.setSuperPlayerTrack(track);
        }
    }

    public ISuperPlayer getSuperPlayer() {
        return superPlayer;
    }

    /**
     * Stored even when no player is set, so that the next player set receives it.
     */
    public void setSuperPlayerCallback(SuperPlayerCallback callback) {
        this.callback = callback;
        if (superPlayer != null) {
            superPlayer.setSuperPlayerCallback(callback);
        }
    }

    public void setSuperPlayerTrack(SuperPlayerTrack track) {
        this.track = track;
        if (superPlayer != null) {
            superPlayer.setSuperPlayerTrack(track);
        }
    }

    /**
     * With no player the request is dropped, not queued, so the player has to be set before
     * playback starts.
     */
    public void startPlay(ArrayList<TCVideoQulity> qualities, Bundle bundle) {
        if (superPlayer != null) {
            superPlayer.startPlay(qualities, bundle);
        }
    }

    public void startLive(ArrayList<TCVideoQulity> qualities, Bundle bundle) {
        if (superPlayer != null) {
            superPlayer.startLive(qualities, bundle);
        }
    }

    public void stopPlay() {
        if (superPlayer != null) {
            superPlayer.stopPlay();
        }
    }

    public void pausePlay() {
        if (superPlayer != null) {
            superPlayer.pausePlay();
        }
    }

    public void requestFail() {
        if (superPlayer != null) {
            superPlayer.requestFail();
        }
    }

    public void displayCover(View cover) {
        if (superPlayer != null) {
            superPlayer.displayCover(cover);
        }
    }

    public void displayLoading() {
        if (superPlayer != null) {
            superPlayer.displayLoading();
        }
    }

    /**
     * Returns null when no player is set.
     */
    public TCVodControllerCover getCover() {
        return superPlayer == null ? null : superPlayer.getCover();
    }

    public void withListen(boolean show) {
        if (superPlayer != null) {
            superPlayer.withListen(show);
        }
    }

    public void withScreen(boolean show) {
        if (superPlayer != null) {
            superPlayer.withScreen(show);
        }
    }

    public void updateFavourite(boolean favourite) {
        if (superPlayer != null) {
            superPlayer.updateFavourite(favourite);
        }
    }

    public void updateLiveTime(String time) {
        if (superPlayer != null) {
            superPlayer.updateLiveTime(time);
        }
    }

    public void speedChange(float speed) {
        if (superPlayer != null) {
            superPlayer.speedChange(speed);
        }
    }

    public void rotateScreen(boolean change) {
        if (superPlayer != null) {
            superPlayer.rotateScreen(change);
        }
    }

    public void handleBack() {
        if (superPlayer != null) {
            superPlayer.handleBack();
        }
    }

    public void onResume() {
        if (superPlayer != null) {
            superPlayer.onResume();
        }
    }

    /**
     * The flag is passed unchanged. The no-argument onResume above calls the player's own
     * no-argument version, not this one with a default value.
     */
    public void onResume(boolean continuePlay) {
        if (superPlayer != null) {
            superPlayer.onResume(continuePlay);
        }
    }

    public void onPause() {
        if (superPlayer != null) {
            superPlayer.onPause();
        }
    }

    /**
     * Does not clear superPlayer, so later calls still reach the destroyed player until another
     * player, or null, is set.
     */
    public void onDestroy() {
        if (superPlayer != null) {
            superPlayer.onDestroy();
        }
    }

    public void onDestroyUI() {
        if (superPlayer != null) {
            superPlayer.onDestroyUI();
        }
    }

    /**
     * Returns false with no player, so a missing player reads as neither initialized nor playing.
     */
    public boolean isInitialized() {
        return superPlayer != null && superPlayer.isInitialized();
    }

    public boolean isPlaying() {
        return superPlayer != null && superPlayer.isPlaying();
    }

    /**
     * Defaults when no player is set: 0 for mode, type, playback time and resource id, and 1f for
     * speed.
     */
    public int getPlayMode() {
        return superPlayer == null ? 0 : superPlayer.getPlayMode();
    }

    public int getPlayType() {
        return superPlayer == null ? 0 : superPlayer.getPlayType();
    }

    public float getPlaySpeed() {
        return superPlayer == null ? 1f : superPlayer.getPlaySpeed();
    }

    public float getCurrentPlaybackTime() {
        return superPlayer == null ? 0 : superPlayer.getCurrentPlaybackTime();
    }

    public int getResourceId() {
        return superPlayer == null ? 0 : superPlayer.getResourceId();
    }
}
