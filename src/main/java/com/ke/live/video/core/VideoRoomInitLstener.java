/*
 * Result callbacks of a room's init: the config on success, otherwise the error or failure
 * details.
 */
package com.ke.live.video.core;

import com.ke.live.video.core.entity.VideoRoomConfigBean;

public interface VideoRoomInitLstener {

    void onInitError(Throwable throwable);
    void onInitSuccess(VideoRoomConfigBean config);
    void onInitFailed(int code, String msg, Throwable throwable);
}
