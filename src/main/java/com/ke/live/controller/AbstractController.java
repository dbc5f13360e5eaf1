package com.ke.live.controller;

public class AbstractController {

    public void onFetchRoomConfigSuccess(com.ke.live.controller.video.entity.RoomConfig roomConfig) {}
    public void onInit() {}
    public void onRelease() {}
}
