/*
 * Setter-only holder for one frame id, nested in the tab body as its type info.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The frame of a house that the approve room shows (a tab message's type info).
 */
public class ApproveFrameInfo implements Serializable {
    private String frameId;

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }
}
