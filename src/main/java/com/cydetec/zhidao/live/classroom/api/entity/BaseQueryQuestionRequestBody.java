/*
 * Room and user ids, both strings, sent as the JSON body of a question query.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

public class BaseQueryQuestionRequestBody {

    public String roomId;
    public String userId;
}
