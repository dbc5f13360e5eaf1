/*
 * Host hook that returns the config to use, either changed or replaced.
 */
package com.ke.live.controller.video.entity;

/**
 * Lets the host adjust the room config before the room uses it.
 */
public interface IRoomConfigHook {
    RoomConfig hook(RoomConfig roomConfig);
}
