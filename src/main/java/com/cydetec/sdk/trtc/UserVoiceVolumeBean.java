/*
 * Mutable holder pairing a list of per-user TRTCVolumeInfo with a total volume. The list is stored
 * by reference, and the no-argument constructor leaves it null and the total at 0.
 */
package com.cydetec.sdk.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/** One volume report of a TRTC room: each speaker's volume and the total. */
public class UserVoiceVolumeBean {

    public int totalVolume;
    public ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes;

    public UserVoiceVolumeBean() {
    }

    public UserVoiceVolumeBean(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        this.userVolumes = userVolumes;
        this.totalVolume = totalVolume;
    }
}
