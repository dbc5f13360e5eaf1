/*
 * Empty marker interface; the video, screen-share and PK configs implement it.
 */
package com.ke.live.video.core.config;

public interface BaseLiveConfig {
}
