/*
 * Lifecycle of an audio source; RecorderManager needs init called before start.
 */
package com.ke.live.framework.core.audio;

/**
 * 音频源
 */
public interface AudioSourceManager {
    void init();

    void start();

    void stop();
}
