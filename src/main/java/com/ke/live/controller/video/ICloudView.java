package com.ke.live.controller.video;

public interface ICloudView {

    Object getCloudVideoView(String p0);  // RET?
}
