/*
 * Pairs the local TRTCQuality with a list of remote ones for one sample. The fields are final, but
 * the list is the caller's own object, so later changes to it show through.
 */
package com.cydetec.sdk.trtc.digv2.trtcdig.bean;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * One network quality sample: the local quality and that of each remote user.
 */
public class TRTcNetworkQualityEventData {
    public final TRTCCloudDef.TRTCQuality localQuality;
    public final ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality;

    public TRTcNetworkQualityEventData(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        this.localQuality = localQuality;
        this.remoteQuality = remoteQuality;
    }
}
