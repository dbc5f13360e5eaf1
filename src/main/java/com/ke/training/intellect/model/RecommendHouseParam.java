/*
 * A request body for getHouseInfo with the same first four fields as CreateRoomParam. It is kept
 * as its own type so the house call sends only these four.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of getHouseInfo: the house a user named in the room.
 */
public class RecommendHouseParam implements Serializable {
    private String exerciseId;
    private String type;
    private String roomId;
    /**
     * projectName carries the house the user named, passed on as set, with no trimming or matching
     * here.
     */
    private String projectName;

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
}
