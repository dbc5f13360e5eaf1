/*
 * Parses an event from JSON with Gson: the public fields take keys of the same name, and action
 * keeps any nested object as a map.
 */
package com.cydetec.common.vr.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * An analytics event that a VR page hands to the host ({"evt", "event", "pid", "action"}).
 */
public class VRDigEventBean {
    public String evt;
    public String event;
    public String pid;
    public Map<String, Object> action;

    /** The event of the JSON text; null when it is empty or not an event. */
    public static VRDigEventBean json2VRDigEventBean(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, VRDigEventBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
