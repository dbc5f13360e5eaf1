/*
 * A read-only room description parsed from the init replies, with getters only. It gives the
 * caller what it needs to join the live room with the app key, token and user id, play the
 * opening, show the score page and decide whether to resume.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * A room of the training server (initialised for the CalneLio and approve trainings): its id, the robot's
 * opening (audio and text), the live sign-in (app key, token, user id), the page of the score, the question to go
 * on from (-1: none) the parent room, and whether an unfinished exam can be continued.
 */
public class CalneLioInitData implements Serializable {
    private String roomId;
    private String audioUrl;
    private String audioText;
    private String appKey;
    private String token;
    private String keUserId;
    private String skipUrl;
    private String pid;
    /**
     * A primitive int reads 0 when the reply omits it, so only an explicit -1 from the server
     * means there is no question to resume.
     */
    private int questionIndex;
    /**
     * Also primitive: a missing value reads false, so continuing is offered only when the server
     * sends true.
     */
    private boolean needContinue;

    public String getRoomId() {
        return roomId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioText() {
        return audioText;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }

    public String getKeUserId() {
        return keUserId;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getPid() {
        return pid;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public boolean isNeedContinue() {
        return needContinue;
    }
}
