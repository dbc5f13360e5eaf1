/*
 * Plain holder that pairs the local quality reading with a list of remote readings, so one object
 * can carry a whole report; its fields are public and are set directly or through the second
 * constructor.
 */
package com.cydetec.common.vr.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Network quality of an RTC room: the local user's and the remote users' (TRTC's quality levels,
 * 0 unknown .. 6 down).
 */
public class NetworkQualityBean {
    public TRTCCloudDef.TRTCQuality localQuality;
    public ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality;

    public NetworkQualityBean() {
    }

    public NetworkQualityBean(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        this.localQuality = localQuality;
        // The list reference is stored as given, so later changes made by the caller show through
        // this bean.
        this.remoteQuality = remoteQuality;
    }
}
