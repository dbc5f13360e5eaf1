package com.ke.live.framework.core.video;

public class CloudConfig {

    public Object videoConfig;  // TYPE?
    public Object params;  // TYPE?
    public Object audioConfig;  // TYPE?
    public Object micConfig;  // TYPE?
    public Object appScene;  // TYPE?
}
