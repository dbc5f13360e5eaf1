/*
 * Callbacks for each stage of joining a room. Most stages have a success callback and an error
 * callback with an int code and a message. onLoadPermissionError alone has no code. onCDNBefore
 * and onEnterRoomBefore mark a stage starting. Only onUpdatePullStream has a default body, so an
 * implementation must supply every other method or extend SimpleLiveNodeImpl.
 */
package com.ke.live.controller;

import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.controller.video.entity.LivePullStreamInfo;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.video.config.PusherConfig;
import com.ke.live.video.core.entity.LiveInfo;

/**
 * The steps of entering a live room (group login, permission, prepare config, room) and their errors.
 */
public interface OnLiveNodeListener {

    void onCDNBefore();

    void onLoadPermissionSuccess(UserPermission userPermission);

    void onLoadPermissionError();

    void onStartLiveSuccess(LiveInfo liveInfo);

    void onStartLiveError(int code, String msg);

    void onEnterRoomBefore();

    void onEnterRoomSuccess(RoomConfig roomConfig);

    void onEnterRoomError(int code, String msg);

    void onApplyJoinGroupSucc();

    void onApplyJoinGroupFail(int code, String msg);

    void loadPusherConfigSuccess(PusherConfig pusherConfig);

    void loadPusherConfigError(int code, String msg);

    void loadPrepareConfigSuccess(LivePrepareConfig prepareConfig);

    void loadPrepareConfigError(int code, String msg);

    void onLoginGroupSuccess();

    void onLoginGroupError(int code, String msg);

    /** A new pull stream address for the room (a CDN switch); nothing to do by default. */
    default void onUpdatePullStream(LivePullStreamInfo livePullStreamInfo) {
    }
}
