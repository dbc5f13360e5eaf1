package com.tencent.live2;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class V2TXLivePlayerObserver {

    public void onConnected(com.tencent.live2.V2TXLivePlayer p0, android.os.Bundle p1) {}
    public void onVideoLoading(com.tencent.live2.V2TXLivePlayer p0, android.os.Bundle p1) {}
    public void onVideoPlaying(com.tencent.live2.V2TXLivePlayer p0, boolean p1, android.os.Bundle p2) {}
    public void onAudioLoading(com.tencent.live2.V2TXLivePlayer p0, android.os.Bundle p1) {}
    public void onAudioPlaying(com.tencent.live2.V2TXLivePlayer p0, boolean p1, android.os.Bundle p2) {}
    public void onWarning(com.tencent.live2.V2TXLivePlayer p0, int p1, String p2, android.os.Bundle p3) {}
    public void onError(com.tencent.live2.V2TXLivePlayer p0, int p1, String p2, android.os.Bundle p3) {}
    public void onVideoResolutionChanged(com.tencent.live2.V2TXLivePlayer p0, int p1, int p2) {}
    public void onSnapshotComplete(com.tencent.live2.V2TXLivePlayer p0, android.graphics.Bitmap p1) {}
    public void onStreamSwitched(com.tencent.live2.V2TXLivePlayer p0, String p1, int p2) {}
    public void onPlayoutVolumeUpdate(com.tencent.live2.V2TXLivePlayer p0, int p1) {}
    public void onReceiveSeiMessage(com.tencent.live2.V2TXLivePlayer p0, int p1, byte[] p2) {}

    public void onStatisticsUpdate(com.tencent.live2.V2TXLivePlayer player, com.tencent.live2.V2TXLiveDef.V2TXLivePlayerStatistics statistics) {}
    public void onRenderVideoFrame(com.tencent.live2.V2TXLivePlayer player, com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {}
    public void onPlayoutAudioFrame(com.tencent.live2.V2TXLivePlayer player, com.tencent.live2.V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {}
}
