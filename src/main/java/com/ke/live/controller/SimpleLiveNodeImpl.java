/*
 * Gives every OnLiveNodeListener method an empty body, so a listener can subclass it and override
 * only the stages it needs. The class is not abstract, so an instance can also serve directly as a
 * listener that does nothing. onUpdatePullStream keeps the interface's empty default. An error
 * callback that is not overridden does nothing, so a subclass must override the error methods of
 * any stage whose failure it has to handle.
 */
package com.ke.live.controller;

import com.ke.live.controller.OnLiveNodeListener;
import com.ke.live.controller.permission.UserPermission;
import com.ke.live.controller.video.entity.LivePrepareConfig;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.framework.core.video.config.PusherConfig;
import com.ke.live.video.core.entity.LiveInfo;

/**
 * An OnLiveNodeListener that ignores every step; subclasses override what they handle.
 */
public class SimpleLiveNodeImpl implements OnLiveNodeListener {

    @Override
    public void onCDNBefore() {}

    @Override
    public void onLoadPermissionSuccess(UserPermission userPermission) {}

    @Override
    public void onLoadPermissionError() {}

    @Override
    public void onStartLiveSuccess(LiveInfo liveInfo) {}

    @Override
    public void onStartLiveError(int code, String msg) {}

    @Override
    public void onEnterRoomBefore() {}

    @Override
    public void onEnterRoomSuccess(RoomConfig roomConfig) {}

    @Override
    public void onEnterRoomError(int code, String msg) {}

    @Override
    public void onApplyJoinGroupSucc() {}

    @Override
    public void onApplyJoinGroupFail(int code, String msg) {}

    @Override
    public void loadPusherConfigSuccess(PusherConfig pusherConfig) {}

    @Override
    public void loadPusherConfigError(int code, String msg) {}

    @Override
    public void loadPrepareConfigSuccess(LivePrepareConfig prepareConfig) {}

    @Override
    public void loadPrepareConfigError(int code, String msg) {}

    @Override
    public void onLoginGroupSuccess() {}

    @Override
    public void onLoginGroupError(int code, String msg) {}

}
