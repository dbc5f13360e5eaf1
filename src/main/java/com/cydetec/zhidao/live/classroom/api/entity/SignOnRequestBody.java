/*
 * Built once through the constructor with the room, user and ask ids. The fields stay public, so
 * callers can still change them afterwards.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

/** A student's answer to a sign-on (check-in) ask in a live room. */
public class SignOnRequestBody {
    public int roomId;
    public String userId;
    public int askId;

    public SignOnRequestBody(int roomId, String userId, int askId) {
        this.roomId = roomId;
        this.userId = userId;
        this.askId = askId;
    }
}
