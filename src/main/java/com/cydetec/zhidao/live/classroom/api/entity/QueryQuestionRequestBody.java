/*
 * Request body that asks for the questions of the listed ask events in one room.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

import java.util.List;

public class QueryQuestionRequestBody {

    public String roomId;
    public String userId;
    public List<Integer> askEventIdList;
}
