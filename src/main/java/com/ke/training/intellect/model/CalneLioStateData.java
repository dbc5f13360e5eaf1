/*
 * A read-only state entry for one project. status is a primitive int, so a missing value reads 0,
 * which counts as off line because only 1 is trainable.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The state of a project (resblock): 1 when it can be trained on, otherwise off line.
 */
public class CalneLioStateData implements Serializable {
    private String resblockId;
    private int status;

    public String getResblockId() {
        return resblockId;
    }

    public int getStatus() {
        return status;
    }
}
