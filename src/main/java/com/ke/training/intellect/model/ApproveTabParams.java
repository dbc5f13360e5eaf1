/*
 * Setter-only body describing the tab change; unset fields stay null.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The body of receiveTabMessage: the tab (or frame / VR view) that the approve room switched to.
 */
public class ApproveTabParams implements Serializable {
    private String roomId;
    private String messageType;
    private String business;
    private String level;
    private String type;
    /**
     * Filled only when the switch is to a frame or VR view, carrying its frame id.
     */
    private ApproveFrameInfo typeInfo;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeInfo(ApproveFrameInfo typeInfo) {
        this.typeInfo = typeInfo;
    }
}
