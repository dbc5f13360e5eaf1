package com.ke.live.video.core.mgr;

public class VodPlayerManager {

    public interface VodPlayerListener {
    }
}
