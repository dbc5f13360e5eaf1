package com.ke.live.framework.core.audio.player

/**
 * Playback states of the player; the enum adds no transitions itself.
 */
enum class PlayerStatus {
    STOPPED,    // 停止
    PAUSED,     // 暂停
    PLAYING     // 正在播放

}
