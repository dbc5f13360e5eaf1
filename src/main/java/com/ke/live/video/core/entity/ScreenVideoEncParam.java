/*
 * The same six fields as ScreenVideoConfig, public and starting at 0 or false.
 */
package com.ke.live.video.core.entity;

public class ScreenVideoEncParam {

    public int videoResolution;
    public int videoResolutionMode;
    public int videoBitrate;
    public int minVideoBitrate;
    public boolean enableAdjustRes;
    public int videoFps;
}
