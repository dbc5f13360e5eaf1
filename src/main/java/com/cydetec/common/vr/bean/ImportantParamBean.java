/*
 * Holds four report values set by the constructor; toString turns the whole object into JSON with
 * Gson, so the public field names become the keys, such as roomId and ext.
 */
package com.cydetec.common.vr.bean;

import com.google.gson.Gson;

/**
 * The RTC state that goes with a feedback or error report (JSON): room, extra information, user
 * and RTC identifier.
 */
public class ImportantParamBean {
    public int roomId;
    public String ext;
    public String userId;
    public String identifier;

    public ImportantParamBean(int roomId, String ext, String userId, String identifier) {
        this.roomId = roomId;
        this.ext = ext;
        this.userId = userId;
        this.identifier = identifier;
    }

    /**
     * Any string concatenation of this object yields the JSON text; null fields are left out,
     * since a default Gson skips nulls.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
