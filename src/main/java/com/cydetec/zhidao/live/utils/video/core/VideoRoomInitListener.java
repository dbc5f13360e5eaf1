/*
 * Separates a loaded config, a server error and no answer at all into three callbacks.
 */
package com.cydetec.zhidao.live.utils.video.core;

import com.ke.live.video.core.entity.VideoRoomConfigBean;

/** The outcome of loading the room's config in VideoRoomManager.init. */
public interface VideoRoomInitListener {
    /**
     * Receives the room's config bean.
     */
    void onInitSuccess(VideoRoomConfigBean config);

    /** The server answered with an error (errno, its text). */
    void onInitFailed(int type, String errMsg, Throwable throwable);

    /** No answer (a network error). */
    void onInitError(Throwable throwable);
}
