package com.ke.live.controller.gift;

public class GiftController {

    public void updateLiveCoreParams(com.ke.live.controller.LiveCoreParams p0) {}
}
