/*
 * Holds three Strings per logged action: name, content and time. actionTime is text, not a number,
 * so ordering entries by time depends on the format used by whoever sets it.
 */
package com.cydetec.zhidao.book.model;

import java.io.Serializable;

/**
 * A reader action kept for the error log.
 */
public class BookErrorLogBean implements Serializable {
    private String actionName;
    private String actionContent;
    private String actionTime;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }
}
