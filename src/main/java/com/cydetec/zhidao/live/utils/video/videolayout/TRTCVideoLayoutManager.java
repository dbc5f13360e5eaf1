package com.cydetec.zhidao.live.utils.video.videolayout;

public class TRTCVideoLayoutManager {

    public static class TRTCLayoutEntity {
    }
    public void setIVideoLayoutListener(Object p0) {}
    public void setVisibility(int p0) {}
    public interface IVideoLayoutListener {
    }
    public TRTCVideoLayoutManager.TRTCLayoutEntity getLastFrontEntity() { return null; }
    public TXCloudVideoView findCloudViewView(String p0, int p1) { return null; }
    public Object allocCloudVideoViewForCurrentUser(String p0, int p1) { return null; }  // RET?
    public void allocCloudVideoView(String p0, int p1) {}
    public void updateVideoStatus(String p0, boolean p1, String p2) {}
    public void recyclerCloudViewView(String p0, int p1) {}

    public static class TXCloudVideoView {
    }
}
