/*
 * A write-only request body for the project state call; the list is sent as given, and nothing
 * here rejects a null or empty list.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;
import java.util.List;

/**
 * The body of getCalneLioState: the projects (resblocks) whose state is asked.
 */
public class CalneLioStateParams implements Serializable {
    private List<String> resblockList;

    public void setResblockList(List<String> resblockList) {
        this.resblockList = resblockList;
    }
}
