/*
 * A write-only request body holding only the room id; an id that is never set stays null.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of shellQuitRoom: the room the robot leaves.
 */
public class QuitRoomParams implements Serializable {
    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
