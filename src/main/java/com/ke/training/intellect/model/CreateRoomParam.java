/*
 * A request body for room creation, read and written through plain getters and setters and
 * serialized to JSON by the caller. Its first four fields match RecommendHouseParam, while the
 * task, area and question fields extend it for the skilled room.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of createIntellectTrainingRoom (and of the skilled training room): which exercise and room.
 */
public class CreateRoomParam implements Serializable {
    private String exerciseId;
    private String type;
    /**
     * The room id is optional for the call that creates a room; a value that is never set stays
     * null.
     */
    private String roomId;
    private String projectName;
    private String taskId;
    private String areaId;
    private String areaName;
    private String questionId;
    /**
     * A primitive int, unlike the string index of the speak and performance bodies. It cannot
     * carry the text "-1", and when never set it stays 0 rather than being absent.
     */
    private int questionIndex;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
}
