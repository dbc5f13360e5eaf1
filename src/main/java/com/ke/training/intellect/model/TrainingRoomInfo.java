/*
 * A request body that names only the room; every room call that needs nothing but the id uses this
 * shape.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of the room calls (init, start, stop, result): the room.
 */
public class TrainingRoomInfo implements Serializable {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
