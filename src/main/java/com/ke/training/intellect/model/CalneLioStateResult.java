/*
 * Wraps the project state reply; getData returns the list itself, one CalneLioStateData per
 * project, or null when the reply carried no list.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of getCalneLioState (code 200 is success here).
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class CalneLioStateResult implements Serializable {
    public int code;
    public String message;
    public List<CalneLioStateData> data;

    public List<CalneLioStateData> getData() {
        return data;
    }
}
