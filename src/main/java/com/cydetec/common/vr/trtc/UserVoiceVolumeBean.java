/*
 * Holder that keeps the per-user volume list and the total together, so one object can be handed
 * on for each report.
 */
package com.cydetec.common.vr.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Voice volumes of an RTC room: each speaking user's volume (0..100) and the total.
 */
public class UserVoiceVolumeBean {
    public ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes;
    public int totalVolume;

    public UserVoiceVolumeBean() {
    }

    public UserVoiceVolumeBean(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        this.userVolumes = userVolumes;
        // The list reference is kept as given, not copied.
        this.totalVolume = totalVolume;
    }
}
