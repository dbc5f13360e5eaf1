/*
 * Reply that lists the questions for a room, with getters only. Alongside the list it carries one
 * askEventId of its own.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

import java.util.List;

/**
 * The questions asked (by ask event) in a room.
 */
public class LiveQuestionResult {
    private List<LiveQuestionInfo> questionInfoList;
    private long askEventId;

    public long getAskEventId() {
        return askEventId;
    }

    public List<LiveQuestionInfo> getQuestionInfoList() {
        return questionInfoList;
    }
}
