/*
 * Holds a room's id and welcome audio. The intellect create call, the skilled create call and
 * loadWelcomeTrainingInfoV2 all reply with this type, so one reader serves all three.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * A created training room: its id, the city and the welcome audio with its text.
 */
public class CreateIntellectTrainingData implements Serializable {
    /**
     * The room id from the create reply is the one later room calls send back in their request
     * bodies.
     */
    private String roomId;
    private String cityShortName;
    private String audioUrl;
    private String audioText;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCityShortName() {
        return cityShortName;
    }

    public void setCityShortName(String cityShortName) {
        this.cityShortName = cityShortName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioText() {
        return audioText;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }
}
