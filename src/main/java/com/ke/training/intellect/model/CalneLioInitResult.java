/*
 * Wraps the reply of both room init calls, so the approve and project trainings read the same
 * CalneLioInitData through getData, or null when absent.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The answer of the room inits (initApproveTrainingRoom, initCalneLioTrainingRoomV2).
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class CalneLioInitResult implements Serializable {
    public int code;
    public String message;
    public CalneLioInitData data;

    public CalneLioInitData getData() {
        return data;
    }
}
