/*
 * Base class for the live-session setup listener. It gives empty bodies to the success and error
 * callbacks of each setup step shown: CDN, permission loading, starting the live session, entering
 * the room, joining the group, and loading the pusher and prepare configs. A subclass overrides
 * only the steps it reacts to. No error callback logs or rethrows, so failures go unnoticed unless
 * overridden.
 */
package com.cydetec.zhidao.live.classroom.iadapter;

import com.ke.live.controller.OnLiveNodeListener;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.video.config.PusherConfig;

public abstract class OnLiveNodeListenerAdapter implements OnLiveNodeListener {

    @Override
    public void onCDNBefore() {

    }

    @Override
    public void onLoadPermissionSuccess(UserPermission userPermission) {

    }

    /**
     * Unlike the other error callbacks, this one carries no code or message.
     */
    @Override
    public void onLoadPermissionError() {

    }

    @Override
    public void onStartLiveSuccess(LiveInfo liveInfo) {

    }

    @Override
    public void onStartLiveError(int code, String msg) {

    }

    @Override
    public void onEnterRoomBefore() {

    }

    @Override
    public void onEnterRoomSuccess(RoomConfig roomConfig) {

    }

    @Override
    public void onEnterRoomError(int code, String msg) {

    }

    @Override
    public void onApplyJoinGroupSucc() {

    }

    @Override
    public void onApplyJoinGroupFail(int code, String msg) {

    }

    /**
     * The two config loaders use a load... prefix instead of on..., but they are still plain
     * callbacks with empty defaults.
     */
    @Override
    public void loadPusherConfigSuccess(PusherConfig pusherConfig) {

    }

    @Override
    public void loadPusherConfigError(int code, String msg) {

    }

    @Override
    public void loadPrepareConfigSuccess(LivePrepareConfig prepareConfig) {

    }

    @Override
    public void loadPrepareConfigError(int code, String msg) {

    }
}
