/*
 * Holds plain public strings with no checks or defaults, so any field is null until set. Callers
 * read whichever name of each pair their room uses.
 */
package com.cydetec.zhidao.base.bean;

/**
 * The live service's sign-in data of the current user: the key of the live app, the user's id there
 * (userId; keUserId in the training rooms), the token of its API (userToken; liveToken in the
 * training rooms) and the name shown in the room.
 */
public class LiveToken {
    public String appKey;
    public String userId;
    public String keUserId;
    public String userToken;
    public String liveToken;
    public String showname;
}
