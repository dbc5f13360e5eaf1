/*
 * The room and its current question as public fields beside its own code and message; either part
 * is null when the server leaves it out.
 */
package com.ke.training.entity;

import com.ke.live.controller.network.Result;

/**
 * A training room (TrainingRoomApi.getRoomInfo / startBreakThrough): the room itself and its current question.
 */
public class TrainingRoomInfo extends Result<Object> {
    public int code;
    public String message;

    public RoomInfo trainingRoomInfo;
    public Question question;

    /**
     * Descriptive fields of the room; only roomType changes behaviour.
     */
    public static class RoomInfo {
        public int roomId;
        /** 1: a practice room (chat-style, the robot's messages are shown); otherwise a breakthrough. */
        public int roomType;
        public String resblockName;
        public String infoButtonName;
        public String resblockKnowledgeUrl;
    }
}
