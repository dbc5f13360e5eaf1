/*
 * A write-only request body for the project room's init call. Callers fill it through setters and
 * it has no getters, so its only reader is the JSON serialization that turns it into the request
 * body.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The body of initCalneLioTrainingRoomV2: the agent, the mode (practice or exam), the exercise and the projects
 * (resblocks) to speak about, the city and task, whether the room is entered at once, whether a live token is
 * wanted and whether an unfinished exam may be continued.
 */
public class CalneLioInitParams implements Serializable {
    private String agentId;
    private String mode;
    private String exerciseId;
    private String abInfos;
    /**
     * The three flags are primitive booleans, so any flag a caller does not set stays false; for
     * example, leaving needToken unset asks for no live token.
     */
    private boolean needToken;
    private boolean needEnterRoom;
    private boolean trainContinueCheck;
    /**
     * Ids and names are two separate lists, and nothing here ties their lengths or order together
     * or checks them for null.
     */
    private List<String> resblockId;
    private List<String> resblockNames;
    private String cityId;
    private String taskId;
    private String sourceName;

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setAbInfos(String abInfos) {
        this.abInfos = abInfos;
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public void setNeedEnterRoom(boolean needEnterRoom) {
        this.needEnterRoom = needEnterRoom;
    }

    public void setTrainContinueCheck(boolean trainContinueCheck) {
        this.trainContinueCheck = trainContinueCheck;
    }

    public void setResblockId(List<String> resblockId) {
        this.resblockId = resblockId;
    }

    public void setResblockNames(List<String> resblockNames) {
        this.resblockNames = resblockNames;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
