package com.ke.live.framework.core.video;

public class CameraPushController {

    public void onRelease() {}
    public boolean getIsEnableBackPush() { return false; }
    public void pause() {}
    public void resume() {}
}
