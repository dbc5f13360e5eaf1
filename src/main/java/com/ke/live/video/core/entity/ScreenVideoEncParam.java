package com.ke.live.video.core.entity;

public class ScreenVideoEncParam {

    public Object videoResolution;  // TYPE?
    public Object videoResolutionMode;  // TYPE?
    public Object videoBitrate;  // TYPE?
    public Object minVideoBitrate;  // TYPE?
    public Object enableAdjustRes;  // TYPE?
    public Object videoFps;  // TYPE?
}
