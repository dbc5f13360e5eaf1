/*
 * Five private fields with setters but no getters; a field-based serializer such as Gson reads
 * them directly.
 */
package com.ke.non_fatal_error.model;

/**
 * A custom report in the older format: sort, event, tag, message and extra info.
 */
public class CustomInfo {
    private int sort;
    private String event;
    private String tag;
    private String msg;
    private String info;

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
