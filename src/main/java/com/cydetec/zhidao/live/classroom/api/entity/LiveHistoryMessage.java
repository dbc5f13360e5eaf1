/*
 * Has getters only, so both fields are filled by deserialization; a list or token that was never
 * set reads as null.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

import java.util.List;

/**
 * A page of a live room's message history, newest first: each item is one message as its JSON
 * object; token asks for the next page (empty when there is none).
 */
public class LiveHistoryMessage {
    private List<Object> list;
    private String token;

    public List<Object> getList() {
        return list;
    }

    public String getToken() {
        return token;
    }
}
