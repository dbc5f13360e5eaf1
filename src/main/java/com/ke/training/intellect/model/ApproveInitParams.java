/*
 * Setter-only body shared by several approve training calls, so each call fills only what it needs
 * and the rest stays null or false.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of the approve training calls (init, end, the client's delegation): the agent, the city, the
 * houses shown, the task or exercise, the business and level, and (after init) the room.
 */
public class ApproveInitParams implements Serializable {
    private String agentId;
    private String cityId;
    /**
     * An array, since several houses can be shown in one training.
     */
    private String[] housedelId;
    private String taskId;
    /**
     * A primitive boolean, so it is sent as false when never set.
     */
    private boolean needToken;
    private String business;
    private String level;
    private String exerciseId;
    /**
     * Empty before init; calls after init set the room that init's answer names.
     */
    private String roomId;
    private String appSource;
    private String bizSource;

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setHousedelId(String[] housedelId) {
        this.housedelId = housedelId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setBizSource(String bizSource) {
        this.bizSource = bizSource;
    }
}
