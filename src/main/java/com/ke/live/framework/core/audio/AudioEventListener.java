package com.ke.live.framework.core.audio;

/**
 * 音频数据事件监听
 */
public interface AudioEventListener extends EventListener<AudioData> {
}
