package com.ke.live.controller.video.entity;

public interface IRoomConfigHook {

    Object hook(com.ke.live.controller.video.entity.RoomConfig p0);  // RET?
}
