/*
 * Request body that carries one user's answer (askResult) to a single ask event in a room.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

public class LiveAnswerRequestBody {

    public String roomId;
    public String userId;
    public long askEventId;
    public String askResult;
}
