/*
 * Holds the live sign-in values as public fields next to whatever the inherited Result holds. It
 * has no logic, so any value the server leaves out stays null.
 */
package com.ke.training.entity;

import com.ke.live.controller.network.Result;

/**
 * The training room's live sign-in (TrainingRoomApi.getLiveToken): the live service's app key, the user's live
 * token and live user id. The server's envelope fields (errno, error) are read by LiveCallbackAdapter.
 */
public class LiveToken extends Result<Object> {
    public String appKey;
    public String liveToken;
    public String keUserId;
}
