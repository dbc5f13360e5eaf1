/*
 * Public fields with no accessors, read directly; both the intellect and the skilled getLiveToken
 * calls return this same token type.
 */
package com.ke.training.intellect.model;

import java.io.Serializable;

/**
 * The live service's sign-in of a training user (getLiveToken): the user id on the live service, the app key
 * and the token with which the room's live controller enters the room.
 */
public class IntellectTrainingLiveToken implements Serializable {
    public String keUserId;
    public String appKey;
    public String liveToken;
}
