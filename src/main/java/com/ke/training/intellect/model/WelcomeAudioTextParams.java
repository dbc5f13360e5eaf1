/*
 * A write-only request body shared by two project-room calls. Each call sets only the fields it
 * needs, and any field it leaves unset stays null.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of loadWelcomeTrainingInfoV2: the room and the task ("0" for none); also the body of
 * shellEnterRoom (the room and the agent).
 */
public class WelcomeAudioTextParams implements Serializable {
    private String roomId;
    private String taskId;
    private String agentId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
}
