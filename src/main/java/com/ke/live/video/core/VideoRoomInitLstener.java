package com.ke.live.video.core;

public interface VideoRoomInitLstener {

    void onInitError(Throwable p0);
    void onInitSuccess(com.ke.live.video.core.entity.VideoRoomConfigBean p0);
    void onInitFailed(int p0, String p1, Throwable p2);
}
