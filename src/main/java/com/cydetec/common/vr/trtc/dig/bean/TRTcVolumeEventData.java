/*
 * Payload for a volume event, filled entirely by its single constructor and read through its
 * public fields.
 */
package com.cydetec.common.vr.trtc.dig.bean;

import java.util.List;

/**
 * Data of an RTC volume event: the scan code and room, the users' volumes, the total, the
 * system's call volume and whether the volume is the user's own.
 */
public class TRTcVolumeEventData {
    public int scanCode;
    public String roomCode;
    /**
     * A raw List with no element type, so anything can be stored in it and readers must cast its
     * elements.
     */
    public List volumes;
    public int totalVolume;
    public int systemVolume;
    public boolean selfVol;

    public TRTcVolumeEventData(int scanCode, String roomCode, List volumes, int totalVolume, int systemVolume, boolean selfVol) {
        this.scanCode = scanCode;
        this.roomCode = roomCode;
        this.volumes = volumes;
        this.totalVolume = totalVolume;
        this.systemVolume = systemVolume;
        this.selfVol = selfVol;
    }
}
