/*
 * Identifies the area and the exercise it belongs to; plain accessors, and both values are null
 * until set.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of getAreaInformation: the area of an exercise.
 */
public class AreaInformationParams implements Serializable {
    private String areaId;
    private String exerciseId;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }
}
